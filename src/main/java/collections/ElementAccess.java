package collections;

import app.kotlin.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.Iterator;
import java.util.List;

class ElementAccess extends VarargsListUtil {
    /**
     * The element at index, or null when index is negative or past the end.
     */
    public static <T> T getOrNull(@NotNull Iterable<? extends T> $this$getOrNull, int index) {
        Intrinsics.checkNotNullParameter($this$getOrNull, "$this$getOrNull");
        if (index < 0) {
            return null;
        }
        if ($this$getOrNull instanceof List) {
            List<? extends T> list = (List<? extends T>) $this$getOrNull;
            return index < list.size() ? list.get(index) : null;
        }
        Iterator<? extends T> iterator = $this$getOrNull.iterator();
        for (int i = 0; iterator.hasNext(); i++) {
            T element = iterator.next();
            if (i == index) {
                return element;
            }
        }
        return null;
    }
}
