/*
 * Answers an auth task with a channel error whose code is the failure type's name, e.g.
 * AUTHORIZE_FAILURE.
 */
package unnamed;

public final class AuthTasks {
    public static void fail(AuthTask task, AuthFailure f) {
        task.result.error(f.type.name(), f.message, f.details);
    }
}
