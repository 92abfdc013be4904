/*
 * Public entry point to the package-private ArrayIterator that rejects a null array before
 * constructing one.
 */
package app.kotlin.internal;

import java.util.Iterator;

public final class ArrayIteratorKt {

    public static final <T> Iterator<T> iterator(T[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        return new ArrayIterator<>(array);
    }
}
