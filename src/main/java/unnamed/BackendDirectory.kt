/*
 * Declares an empty interface type with no members.
 */
package unnamed

interface BackendDirectory
