/*
 * Immutable error record of a failure type, message and free-form details, which AuthTasks passes
 * to a channel error.
 */
package unnamed;

public final class AuthFailure {
    public final AuthFailureType type;
    public final String message;
    public final Object details;

    public AuthFailure(AuthFailureType type, String message, Object details) {
        this.type = type;
        this.message = message;
        this.details = details;
    }
}
