/*
 * Public entry points that forward asList and single(char[]) calls to package helper classes.
 */
package collections;

import java.util.List;

public final class ArraysKt extends ArraysUtilBase {

    public static <T> List<T> asList(T[] ts) {
        return ArrayAsListUtil.asList(ts);
    }

    public static char single(char[] array) {
        return ArraysUtilBase.single(array);
    }
}
