/*
 * Adds a strict single-element read for char arrays to the array helper chain, as a static method
 * that its subclasses also expose.
 */
package collections;

import app.kotlin.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import java.util.NoSuchElementException;

class ArraysUtilBase extends ArrayAsListUtil {
    /**
     * The only element; an empty array throws NoSuchElementException and a longer one
     * IllegalArgumentException.
     */
    public static char single(@NotNull char[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        // Switching on the length decides the outcome in one step, so a longer array fails without
        // any element being read.
        switch (array.length) {
            case 0:
                throw new NoSuchElementException("Array is empty.");
            case 1:
                return array[0];
            default:
                throw new IllegalArgumentException("Array has more than one element.");
        }
    }
}
