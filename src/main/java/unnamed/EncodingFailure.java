/*
 * Unchecked exception that carries an encoding error message.
 */
package unnamed;

public final class EncodingFailure extends RuntimeException {
    public EncodingFailure(String message) {
        super(message);
    }
}
