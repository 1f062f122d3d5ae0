/*
 * Throws IllegalArgumentException with the message when the condition is false.
 */
package unnamed;

public final class Preconditions {
    static void checkArgument(String message, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }
}
