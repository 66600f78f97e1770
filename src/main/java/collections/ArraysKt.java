/*
 * Converts a non-null array to a List by delegating to ArraysUtilJVM.asList, and rejects a null
 * argument or a null result.
 */
package collections;

import java.util.List;

import intrinsics.Intrinsics;

class ArraysKt extends ArraysBase {
    public static final <T> List<T> asList(T[] $this$asList) {
        Intrinsics.checkNotNullParameter($this$asList, "$this$asList");

        List list = ArraysUtilJVM.asList($this$asList);
        Intrinsics.checkNotNull(list, "ArraysUtilJVM.asList(this)");
        return list;
    }
}
