/*
 * Public facade for list helpers; each method forwards unchanged to a package class, so null
 * checks and mutability come from there. listOf yields an immutable one-element list, while
 * arrayListOf yields a mutable ArrayList.
 */
package collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class CollectionsKt extends CollectionsBase {

    @NotNull
    public static <T> List<T> listOf(T element) {
        return ArrayHelpers.listOf(element);
    }

    @NotNull
    public static <T> ArrayList<T> arrayListOf(@NotNull T... elements) {
        return VarargsListUtil.arrayListOf(elements);
    }

    public static <T> T getOrNull(@NotNull Iterable<? extends T> iterable, int index) {
        return ElementAccess.getOrNull(iterable, index);
    }

    public static <T> T first(@NotNull Iterable<? extends T> iterable) {
        return CollectionsBase.first(iterable);
    }
}
