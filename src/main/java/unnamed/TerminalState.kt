/*
 * Stateless open class that other state types can extend.
 */
package unnamed

open class TerminalState
