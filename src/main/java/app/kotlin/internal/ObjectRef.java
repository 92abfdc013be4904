/*
 * Mutable single-value holder: code sharing one instance reads and reassigns element, and toString
 * prints "null" while element is unset.
 */
package app.kotlin.internal;

import java.io.Serializable;

public final class ObjectRef<T> implements Serializable {

    public T element;

    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
