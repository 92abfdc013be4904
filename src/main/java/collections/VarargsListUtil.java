/*
 * Builds a mutable ArrayList from varargs. Empty input gets a fresh empty list; otherwise the
 * elements are copied in through an ArrayAsCollection wrapper.
 */
package collections;

import app.kotlin.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

class VarargsListUtil extends ArrayHelpers {
    @NotNull
    public static <T> ArrayList<T> arrayListOf(@NotNull T... elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        return elements.length == 0 ? new ArrayList<T>() : new ArrayList<>(new ArrayAsCollection<>(elements, true));
    }
}
