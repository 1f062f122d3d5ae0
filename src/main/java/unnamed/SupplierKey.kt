/*
 * Marker interface for the keys passed to a suspending supplier's get.
 */
package unnamed

interface SupplierKey
