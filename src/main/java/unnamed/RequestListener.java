/*
 * Notified to raise the request count for a dispatch request.
 */
package unnamed;

public interface RequestListener { void incrementRequestCount(DispatchRequest request); }
