/*
 * Callback told whether a key event was handled.
 */
package unnamed;

public interface KeyEventReplyHandler { void onHandled(boolean handled); }
