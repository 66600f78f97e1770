/*
 * Checks three list helpers from outside: listOf views the array it is given instead of copying it
 * and refuses to grow, a call with no elements answers the one shared empty list, and asList
 * rejects a null receiver with a fixed message.
 */
package collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** listOf, emptyList and asList. */
public class CollectionsTest {

    @Test
    public void listOfWrapsItsElements() {
        String[] elements = {"a", "b"};
        List<String> list = CollectionsKt.listOf(elements);
        assertEquals(Arrays.asList("a", "b"), list);
        // Writing the array after the call shows through the list, so the list is backed by that
        // array rather than a copy.
        elements[0] = "z";
        assertEquals("z", list.get(0));
        assertThrows(UnsupportedOperationException.class, () -> list.add("c"));
    }

    @Test
    public void noElementsGiveTheSharedEmptyList() {
        List<String> empty = CollectionsKt.listOf();
        assertSame(CollectionsKt.emptyList(), empty);
        assertEquals(new ArrayList<String>(), empty);
        assertThrows(IndexOutOfBoundsException.class, () -> empty.get(0));
    }

    @Test
    public void asListRefusesNull() {
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> ArraysKt.asList(null));
        assertEquals("Parameter specified as non-null is null: method collections.ArraysKt.asList, parameter $this$asList", error.getMessage());
    }
}
