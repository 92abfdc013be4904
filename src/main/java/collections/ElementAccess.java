/*
 * Looks up an element by position in any iterable, returning null instead of throwing when the
 * position is out of range.
 */
package collections;

import app.kotlin.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.Iterator;
import java.util.List;

class ElementAccess extends VarargsListUtil {
    /**
     * The element at index, or null when index is negative or past the end.
     */
    public static <T> T getOrNull(@NotNull Iterable<? extends T> iterable, int index) {
        Intrinsics.checkNotNullParameter(iterable, "iterable");
        // A negative index returns null before the iterable is touched.
        if (index < 0) {
            return null;
        }
        if (iterable instanceof List) {
            List<? extends T> list = (List<? extends T>) iterable;
            return index < list.size() ? list.get(index) : null;
        }
        // Other iterables are walked from the start: index 2 reads three elements, and an index
        // past the end reads all of them before returning null.
        Iterator<? extends T> iterator = iterable.iterator();
        for (int i = 0; iterator.hasNext(); i++) {
            T element = iterator.next();
            if (i == index) {
                return element;
            }
        }
        return null;
    }
}
