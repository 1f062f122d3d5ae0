/*
 * Pairs a primary output part with a secondary one.
 */
package unnamed

class DualConfig(@JvmField val primary: OutputPart, @JvmField val secondary: OutputPart)
