/*
 * Checks Version: a major, minor and patch triple, each within one byte, with its equality,
 * ordering, printing and argument checks.
 */
package version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** version.Version. */
public class VersionTest {

    @Test
    public void encodesComparesAndPrints() {
        Version current = new Version(1, 3, 72);
        // 66376 = 1 × 65536 + 3 × 256 + 72, one byte per component.
        assertEquals(66376, current.hashCode());
        assertEquals("1.3.72", current.toString());
        assertEquals(current, Version.CURRENT);
        assertNotEquals(current, new Version(1, 3, 71));
        assertNotEquals(current, "1.3.72");
        assertTrue(new Version(1, 4, 0).compareTo(new Version(1, 3, 255)) > 0);
        // Major outranks minor and patch, so 0.255.255 sorts below 1.0.0.
        assertTrue(new Version(0, 255, 255).compareTo(new Version(1, 0, 0)) < 0);
    }

    @Test
    public void componentsOutsideOneByteAreRefused() {
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> new Version(1, 256, 0));
        assertEquals("Version components are out of range: 1.256.0", error.getMessage());
        // A negative component is refused just like one above 255.
        assertThrows(IllegalArgumentException.class, () -> new Version(-1, 0, 0));
    }

    @Test
    public void compareToNullNamesTheMethod() {
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> Version.CURRENT.compareTo(null));
        // Null is refused with a message naming the class, method and parameter.
        assertEquals("Parameter specified as non-null is null: method version.Version.compareTo, parameter other", error.getMessage());
    }
}
