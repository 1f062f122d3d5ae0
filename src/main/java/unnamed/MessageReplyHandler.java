/*
 * Receives the reply object for a key event.
 */
package unnamed;

public interface MessageReplyHandler { void handleKeyEventResult(Object reply); }
