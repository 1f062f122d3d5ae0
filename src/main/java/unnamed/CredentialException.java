/*
 * Base checked exception carrying a credential error type; a null message stays null, and any
 * other CharSequence becomes its String.
 */
package unnamed;

public abstract class CredentialException extends Exception {
    public final String type;

    protected CredentialException(CharSequence errorMessage, String type) {
        super(errorMessage == null ? null : errorMessage.toString());
        this.type = type;
    }
}
