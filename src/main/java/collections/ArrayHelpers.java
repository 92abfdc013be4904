package collections;

import app.kotlin.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class ArrayHelpers {
    /**
     * For varargs whose array is exactly Object[], that same array is returned without copying.
     * Any other array, such as String[], is copied into a new Object[] of the same length, so
     * storing other types cannot throw ArrayStoreException.
     */
    public static final <T> Object[] copyToArrayOfAny(T[] $this$copyToArrayOfAny, boolean isVarargs) {
        Intrinsics.checkNotNullParameter($this$copyToArrayOfAny, "$this$copyToArrayOfAny");
        if (isVarargs && Intrinsics.areEqual($this$copyToArrayOfAny.getClass(), Object[].class)) {
            return $this$copyToArrayOfAny;
        } else {
            Object[] copyOf = Arrays.copyOf((Object[]) $this$copyToArrayOfAny, $this$copyToArrayOfAny.length, Object[].class);
            Intrinsics.checkNotNullWithMessage(copyOf, "java.util.Arrays.copyOf(\u2026 Array<Any?>::class.java)");
            return copyOf;
        }

    }

    @NotNull
    public static <T> List<T> listOf(T element) {
        // The singleton list is immutable; add or set throws UnsupportedOperationException.
        List<T> singletonList = Collections.singletonList(element);
        Intrinsics.checkNotNullWithMessage(singletonList, "java.util.Collections.singletonList(element)");
        return singletonList;
    }
}
