package unnamed

import kotlinx.coroutines.CoroutineScope

// Kind 0 waits for a Camera2Backend's cancelled work; kind 14 runs a CameraTask's block.
class ScopeBlock(val target: Any?, val completion: Any?, val kind: Int) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        when (kind) {
            0 -> (target as Camera2Backend).work.job.join()
            14 -> (target as CameraTask).block(scope)
        }
        return Unit
    }
}
