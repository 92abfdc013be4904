/*
 * Exposes an array as a List by calling ArraysUtilJVM.asList, with named null checks on both the
 * array and the result.
 */
package collections;

import app.kotlin.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.List;

class ArrayAsListUtil extends ArraysJvmBase {
    @NotNull
    public static <T> List<T> asList(@NotNull T[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        List<T> asList = ArraysUtilJVM.asList(array);
        Intrinsics.checkNotNullWithMessage(asList, "ArraysUtilJVM.asList(this)");
        return asList;
    }
}
