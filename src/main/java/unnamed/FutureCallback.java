/*
 * Receives either the value or the failure of an asynchronous result.
 */
package unnamed;

public interface FutureCallback {
    void onSuccess(Object result);

    void onFailure(Throwable t);
}
