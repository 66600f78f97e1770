package collections;

import java.util.Arrays;
import java.util.List;

/**
 * Helpers over plain Java arrays.
 */
class ArraysUtilJVM {
    /**
     * A fixed-size list backed by the array, so writes through either show in the other.
     */
    static <T> List<T> asList(T[] array) {
        // Adding or removing throws UnsupportedOperationException, while set writes straight into
        // the array.
        return Arrays.asList(array);
    }
}
