/*
 * Declares an empty interface type for clock sources.
 */
package unnamed

interface ClockSource
