/*
 * Builds lists from varargs. A non-empty array goes through ArraysKt.asList, while zero arguments
 * return the shared EmptyList.INSTANCE singleton.
 */
package collections;

import java.util.List;

import intrinsics.Intrinsics;

class CollectionsKt extends CollectionsBase {
    public static <T> List<T> listOf(T... elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        return elements.length > 0 ? ArraysKt.asList(elements) : CollectionsKt.emptyList();
    }

    public static final <T> List<T> emptyList() {
        return EmptyList.INSTANCE;
    }
}
