/*
 * Camera that can be released, reporting completion through a PendingFuture.
 */
package unnamed;

public interface ManagedCamera {
    PendingFuture release();
}
