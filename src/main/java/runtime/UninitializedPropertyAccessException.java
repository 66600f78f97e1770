package runtime;

/**
 * Thrown when a property declared to be set later is read before it was set.
 */
public class UninitializedPropertyAccessException extends RuntimeException {
    /**
     * No message: the type alone says what went wrong.
     */
    public UninitializedPropertyAccessException() {
    }
}
