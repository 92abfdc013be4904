package collections;

import java.util.Arrays;
import java.util.List;

class ArraysUtilJVM {
    /**
     * A fixed-size list backed by the array: writes through either one show in the other.
     */
    static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }
}
