package collections;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * The one shared read-only empty list; it equals every other empty list.
 */
@SuppressWarnings("rawtypes")
final class EmptyList extends AbstractList implements RandomAccess {
    /**
     * The private constructor keeps this the only instance.
     */
    static final EmptyList INSTANCE = new EmptyList();

    private EmptyList() {
    }

    @Override
    public Object get(int index) {
        // Every index throws, 0 included, because the size is always 0.
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }
}
