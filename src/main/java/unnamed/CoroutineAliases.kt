package unnamed

typealias CoroutineLambda = SuspendLambda
typealias ResumableContinuation = kotlin.coroutines.Continuation<Any?>
typealias BinaryFunction = Function2<Any?, Any?, Any?>
typealias CoroutineLock = kotlinx.coroutines.sync.Mutex
typealias CoroutineMarkers = CoroutineSingletons
typealias ResultChecks = ResultKt
typealias ScopeHandle = kotlinx.coroutines.CoroutineScope
