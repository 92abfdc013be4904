/*
 * Generic marker interface with no methods, which Lambda implements.
 */
package app.kotlin.internal;

public interface Function<R> {
}
