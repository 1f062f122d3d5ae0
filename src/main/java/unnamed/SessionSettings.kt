/*
 * Empty class with no fields; only its type is carried around.
 */
package unnamed

class SessionSettings
