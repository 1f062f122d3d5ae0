/*
 * Carries an integer kind, exposed to Java as a plain field.
 */
package unnamed

class IndexedFactory(@JvmField val kind: Int)
