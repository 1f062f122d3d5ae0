/*
 * Declares an empty interface type for event storage.
 */
package unnamed

interface EventStorage
