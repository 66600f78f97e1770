/*
 * Provides null checks whose exceptions are trimmed, so their stack traces begin at the calling
 * code rather than inside this class. checkNotNullParameter names the caller's class and method
 * through throwParameterIsNullException. checkNotNull raises an IllegalStateException carrying the
 * given label. Both pass the exception through sanitizeStackTrace before throwing it.
 */
package intrinsics;

import java.util.Arrays;

import runtime.UninitializedPropertyAccessException;

public class Intrinsics {
    private Intrinsics() {
    }

    public static boolean areEqual(Object first, Object second) {
        // Null-safe equality: two nulls are equal, and a null first argument never calls equals.
        return first == null ? second == null : first.equals(second);
    }


    public static void throwUninitializedPropertyAccess() {
        UninitializedPropertyAccessException exception = new UninitializedPropertyAccessException();
        sanitizeStackTrace(exception);
        throw exception;
    }

    private static void throwParameterIsNullException(String paramName) {
        // Index 3 skips getStackTrace, this method and checkNotNullParameter, which leaves the
        // method whose argument was null. This holds because checkNotNullParameter is the only
        // caller.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
        String className = caller.getClassName();
        String methodName = caller.getMethodName();
        IllegalArgumentException exception = new IllegalArgumentException("Parameter specified as non-null is null: " + "method " + className + "." + methodName + ", parameter " + paramName);
        sanitizeStackTrace(exception);
        throw exception;
    }

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            IllegalStateException exception = new IllegalStateException(message + " must not be null");
            // sanitizeStackTrace returns its argument, so the trimmed exception can be thrown in
            // one expression.
            throw sanitizeStackTrace(exception);
        }
    }

    /**
     * Checks a method parameter to be not {@code null}. Throws IllegalArgumentException if the
     * {@code value} is {@code null}.
     *
     */

    public static void checkNotNullParameter(Object value, String parameterName) {
        if (value == null) {

            throwParameterIsNullException(parameterName);
        }
    }
    private static <T extends Throwable> T sanitizeStackTrace(T throwable) {
        return sanitizeStackTraceFrom(throwable, Intrinsics.class.getName());
    }

    // Drops every frame up to and including the last one belonging to the given class
    static <T extends Throwable> T sanitizeStackTraceFrom(T throwable, String classNameToDrop) {
        StackTraceElement[] stackTrace = throwable.getStackTrace();
        int size = stackTrace.length;

        // Starting at -1 means a trace with no frame from the class is copied whole. For example,
        // frames Intrinsics, Intrinsics, Caller, Main give index 1 and keep only Caller and Main.
        int lastIntrinsic = -1;
        for (int i = 0; i < size; i++) {
            if (classNameToDrop.equals(stackTrace[i].getClassName())) {
                lastIntrinsic = i;
            }
        }

        StackTraceElement[] newStackTrace = Arrays.copyOfRange(stackTrace, lastIntrinsic + 1, size);
        throwable.setStackTrace(newStackTrace);
        return throwable;
    }
}
