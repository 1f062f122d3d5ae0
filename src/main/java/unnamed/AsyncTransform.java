/*
 * One-step asynchronous mapping from an input value to a PendingFuture.
 */
package unnamed;

public interface AsyncTransform {
    PendingFuture apply(Object input);
}
