package collections;

import app.kotlin.internal.ArrayIteratorKt;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * A read-only Collection over an array, without copying it: add, and any removal (its iterator
 * refuses remove), throw UnsupportedOperationException.
 */
final class ArrayAsCollection<T> extends AbstractCollection<T> {
    private final T[] values;
    private final boolean isVarargs;

    ArrayAsCollection(T[] values, boolean isVarargs) {
        this.values = values;
        this.isVarargs = isVarargs;
    }

    @Override
    public int size() {
        return values.length;
    }

    @Override
    public Iterator<T> iterator() {
        return ArrayIteratorKt.iterator(values);
    }

    @Override
    public Object[] toArray() {
        return ArrayHelpers.copyToArrayOfAny(values, isVarargs);
    }
}
