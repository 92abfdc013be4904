/*
 * Provides two helpers: one turns a typed array into an Object array, and the other wraps a single
 * element in an immutable one-element list, with Intrinsics null checks on the results.
 */
package collections;

import app.kotlin.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class ArrayHelpers {
    public static final <T> Object[] copyToArrayOfAny(T[] array, boolean isVarargs) {
        Intrinsics.checkNotNullParameter(array, "array");
        // A varargs array whose runtime class is exactly Object[] is returned without copying; any
        // other array, such as a String[], is copied into a new Object[] of the same length.
        if (isVarargs && Intrinsics.areEqual(array.getClass(), Object[].class)) {
            return array;
        } else {
            Object[] copyOf = Arrays.copyOf((Object[]) array, array.length, Object[].class);
            Intrinsics.checkNotNullWithMessage(copyOf, "java.util.Arrays.copyOf(\u2026 Array<Any?>::class.java)");
            return copyOf;
        }

    }

    @NotNull
    public static <T> List<T> listOf(T element) {
        List<T> singletonList = Collections.singletonList(element);
        Intrinsics.checkNotNullWithMessage(singletonList, "java.util.Collections.singletonList(element)");
        return singletonList;
    }
}
