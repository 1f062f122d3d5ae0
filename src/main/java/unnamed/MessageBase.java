/*
 * Base for messages with a dispatch method keyed by an operation code; default instances are kept
 * per class in a shared concurrent map.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public abstract class MessageBase {
    private static final ConcurrentHashMap<Class<?>, MessageBase> defaultInstances = new ConcurrentHashMap<>();

    static void registerDefaultInstance(Class<?> type, MessageBase instance) {
        defaultInstances.put(type, instance);
    }

    public abstract Object dynamicMethod(int operation, MessageBase instance);
}
