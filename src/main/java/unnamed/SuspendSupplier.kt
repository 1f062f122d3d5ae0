/*
 * Suspending lookup that returns a possibly null value for a supplier key.
 */
package unnamed

fun interface SuspendSupplier { suspend fun get(key: SupplierKey): Any? }
