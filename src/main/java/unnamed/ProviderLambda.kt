/*
 * Returns a new LinkedHashMap copy of the queue's surface map, keeping its iteration order.
 */
package unnamed

typealias StateFlowHolder = kotlinx.coroutines.flow.MutableStateFlow<Any?>

class ProviderLambda(kind: Int, private val target: Any) : () -> Any? {
    override fun invoke(): Any? = LinkedHashMap((target as TopicOperationQueue).surface as Map<*, *>)
}
