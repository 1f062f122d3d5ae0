/*
 * Handles one channel call and answers through the given result.
 */
package unnamed;

public interface MethodCallReceiver { void onMethodCall(ChannelCall call, ChannelResult result); }
