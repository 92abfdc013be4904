/*
 * Returns the first element of any iterable, reading lists by index and every other iterable
 * through an iterator.
 */
package collections;

import app.kotlin.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

class CollectionsBase extends ElementAccess {
    /**
     * The first element; an empty list throws NoSuchElementException("List is empty."), any other
     * empty iterable NoSuchElementException("Collection is empty.").
     */
    public static <T> T first(@NotNull Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(iterable, "iterable");
        // Lists are tested with isEmpty and read with get(0), so no iterator is created for them.
        if (iterable instanceof List) {
            List<? extends T> list = (List<? extends T>) iterable;
            if (list.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            return list.get(0);
        }
        // For other iterables, a single hasNext call chooses between the exception and returning
        // the first element.
        Iterator<? extends T> iterator = iterable.iterator();
        if (!iterator.hasNext()) {
            throw new NoSuchElementException("Collection is empty.");
        }
        return iterator.next();
    }
}
