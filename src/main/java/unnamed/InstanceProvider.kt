/*
 * Supplies an object on demand; LazyProvider is another name for it.
 */
package unnamed

interface InstanceProvider { fun get(): Any }

typealias LazyProvider = InstanceProvider
