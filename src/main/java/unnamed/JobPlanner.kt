/*
 * Empty marker interface declaring no members of its own.
 */
package unnamed

interface JobPlanner
