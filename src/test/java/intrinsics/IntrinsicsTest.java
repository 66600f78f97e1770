/*
 * Checks the null and stack-trace helpers of Intrinsics: equality that accepts nulls, null checks
 * that name the value, and exceptions whose trace is cut so it starts at the caller instead of
 * inside Intrinsics.
 */
package intrinsics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import runtime.UninitializedPropertyAccessException;

/** intrinsics.Intrinsics. */
public class IntrinsicsTest {

    @Test
    public void areEqualTakesNulls() {
        assertTrue(Intrinsics.areEqual(null, null));
        assertFalse(Intrinsics.areEqual(null, "a"));
        assertFalse(Intrinsics.areEqual("a", null));
        // Equality goes by equals, not identity: a separate String with the same text counts as
        // equal.
        assertTrue(Intrinsics.areEqual("a", new String("a")));
    }

    @Test
    public void checkNotNullSaysWhatAndStartsTraceAtCaller() {
        Intrinsics.checkNotNull("value", "unused");
        IllegalStateException error = assertThrows(IllegalStateException.class, () -> Intrinsics.checkNotNull(null, "list"));
        assertEquals("list must not be null", error.getMessage());
        // The first frame belongs to this test class, so the frames inside Intrinsics have been
        // removed.
        assertEquals(IntrinsicsTest.class.getName(), error.getStackTrace()[0].getClassName());
    }

    @Test
    public void uninitializedPropertyTraceStartsAtCaller() {
        UninitializedPropertyAccessException error = assertThrows(UninitializedPropertyAccessException.class,
                Intrinsics::throwUninitializedPropertyAccess);
        for (StackTraceElement frame : error.getStackTrace())
            assertFalse(frame.getClassName().equals(Intrinsics.class.getName()));
    }

    @Test
    public void traceIsKeptWhenNoFrameMatches() {
        Exception error = new Exception();
        int frames = error.getStackTrace().length;
        // When the named class is absent from the trace, every frame stays.
        assertEquals(frames, Intrinsics.sanitizeStackTraceFrom(error, "no.such.Class").getStackTrace().length);
    }
}
