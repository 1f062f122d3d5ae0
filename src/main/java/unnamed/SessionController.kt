/*
 * Immutable value grouping one session's settings, streams, listener and clock.
 */
package unnamed

data class SessionController(val config: SessionSettings, val threads: ThreadSettings, val index: Int, val streams: Map<*, *>, val extras: Map<*, *>, val listener: StateListener, val clock: ClockSource, val supported: Boolean)
