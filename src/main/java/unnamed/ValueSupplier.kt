/*
 * Single-method supplier of a nullable value, usable as a lambda.
 */
package unnamed

fun interface ValueSupplier { fun get(): Any? }
