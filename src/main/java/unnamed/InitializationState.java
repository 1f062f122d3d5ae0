/*
 * The lifecycle states, including a separate state for failed initialization.
 */
package unnamed;

public enum InitializationState {
    UNINITIALIZED,
    INITIALIZING,
    INITIALIZING_ERROR,
    INITIALIZED,
    SHUTDOWN
}
