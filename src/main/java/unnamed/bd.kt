package unnamed

import kotlinx.coroutines.CoroutineScope

// Kind 0 waits for a cd's cancelled work; kind 14 runs an e4's block.
class bd(val target: Any?, val completion: Any?, val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (kind) {
            0 -> (target as cd).b.e.join()
            14 -> (target as e4).block(scope)
        }
        return Unit
    }
}
