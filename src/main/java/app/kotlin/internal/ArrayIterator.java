/*
 * Read-only iterator that walks the given array from index 0 upward. It reads the caller's array
 * directly, so later writes to that array are seen.
 */
package app.kotlin.internal;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ArrayIterator<T> implements Iterator<T> {

    private int index;
    private final T[] array;

    public ArrayIterator(T[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return index < array.length;
    }

    @Override
    public T next() {
        try {
            return array[index++];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Undoing the increment keeps index at array.length, so hasNext stays false and
            // repeated next calls keep failing the same way with NoSuchElementException, as the
            // Iterator contract requires.
            --index;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
