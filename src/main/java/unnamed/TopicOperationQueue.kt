/*
 * Keeps five untyped slots whose meaning depends on how the instance was filled. Every method
 * casts the slots to the types it needs, so an instance works only with the methods that match its
 * setup. The companion factory loads a preferences-backed queue of topic operations. drainQueue
 * and handleError share an event channel in surfaceGroupId, a buffer in dynamicRange, a batch
 * handler in sharedSurfaces and an undelivered-events callback in surface. Other methods read the
 * slots as a surface spec, session controller dependencies, token request clients or lazy
 * scheduler providers.
 */
package unnamed

import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledThreadPoolExecutor

class TopicOperationQueue() : InstanceProvider {
    @JvmField
    var surface: Any? = null

    @JvmField
    var sharedSurfaces: Any? = null

    @JvmField
    var mirrorMode: Any? = null

    @JvmField
    var surfaceGroupId: Any? = null

    @JvmField
    var dynamicRange: Any? = null

    /**
     * Copies the given map into surface as the current values, starts empty maps in
     * sharedSurfaces, mirrorMode and surfaceGroupId, and wraps this instance in a ProviderLambda.
     */
    constructor(map: Map<*, *>) : this() {
        surface = LinkedHashMap(map)
        sharedSurfaces = LinkedHashMap<Any?, Any?>()
        mirrorMode = LinkedHashMap<Any?, Any?>()
        surfaceGroupId = LinkedHashMap<Any?, Any?>()
        dynamicRange = ProviderLambda(1, this)
    }

    fun build(): SurfaceOutputSpec? {
        // Collects the name of every null slot. With surface and dynamicRange null, for example,
        // the message becomes "Missing required properties: surface dynamicRange"; only an empty
        // list lets the casts run.
        var missing = ""
        if (surface == null) {
            missing += " surface"
        }
        if (sharedSurfaces == null) {
            missing += " sharedSurfaces"
        }
        if (mirrorMode == null) {
            missing += " mirrorMode"
        }
        if (surfaceGroupId == null) {
            missing += " surfaceGroupId"
        }
        if (dynamicRange == null) {
            missing += " dynamicRange"
        }
        if (missing.isEmpty()) {
            return SurfaceOutputSpec(
                surface as DeferredSurface,
                sharedSurfaces as List<*>,
                mirrorMode as Int,
                surfaceGroupId as Int,
                dynamicRange as RangeProfile
            )
        }
        ErrorUtils.throwIllegalState("Missing required properties:" + missing)
        return null
    }

    fun create(config: SessionSettings, streams: Map<*, *>, extras: Map<*, *>): SessionController {
        val threads = surface as ThreadSettings
        val record = sharedSurfaces as CameraRecord
        val index = record.index
        val listener = mirrorMode as StateListener
        val clock = dynamicRange as ClockSource
        val manager = surfaceGroupId as DeviceManager
        // Looks up the camera's info by the record's id, and the backend support flag derived from
        // it is passed to the controller.
        val info = manager.registry.lookup(record.cameraId)
        val supported = BackendInfo.isSupported(info)
        return SessionController(config, threads, index, streams, extras, listener, clock, supported)
    }

    fun linkOutputEdge(
        primaryCamera: ManagedCamera,
        secondaryCamera: ManagedCamera,
        primaryInput: OutputEdge,
        secondaryInput: OutputEdge,
        entry: Map.Entry<*, *>
    ) {
        val outputEdge = entry.value as OutputEdge
        Log.d("DualSurfaceProcessorNode", "     -> outputEdge = $outputEdge")
        val key = entry.key as DualConfig
        // Each side's info combines its input resolution with the crop, rotation and mirroring
        // from the config key; the camera is passed only when that input has a transform.
        val primaryInfo = OutputInfo(
            primaryInput.spec.resolution,
            key.primary.cropRect,
            if (primaryInput.hasTransform) primaryCamera else null,
            key.primary.rotation,
            key.primary.mirrored
        )
        val secondaryInfo = OutputInfo(
            secondaryInput.spec.resolution,
            key.secondary.cropRect,
            if (secondaryInput.hasTransform) secondaryCamera else null,
            key.secondary.rotation,
            key.secondary.mirrored
        )
        val format = key.primary.format
        ThreadChecks.checkMainThread()
        outputEdge.checkNotClosed()
        // The flag is set right after the check and before any async work, so a second link
        // attempt fails even while the surface future is still pending.
        check(!outputEdge.consumerLinked) { "Consumer can only be linked once." }
        outputEdge.consumerLinked = true
        val holder = outputEdge.holder
        // Once the holder's surface future completes, LinkFunction runs on the main thread, and
        // the callback is attached to the resulting future on the same thread.
        val future = FutureChains.transformAsync(
            holder.surfaceFuture(),
            LinkFunction(outputEdge, holder, format, primaryInfo, secondaryInfo),
            MainExecutors.mainThread()
        )
        val callback = LinkCallback(this, outputEdge, 22, false)
        val executor = MainExecutors.mainThread()
        future.addListener(CallbackRunner(future, 0, callback), executor)
    }

    fun requestTokenSync(): PendingTask {
        val enabled = isInstallationIdEnabled()
        // With the metadata flag on and a high enough version code, the id is fetched and passed
        // through two TokenContinuation steps on a new single-thread executor. Otherwise the
        // request goes through the rpc client, carries the flag, and its reply is mapped by
        // TaskCallback on a direct executor.
        if (enabled && (dynamicRange as PlayServicesInfo).versionCode() >= 261200000) {
            val service = Executors.newSingleThreadExecutor(NamedThreadFactory("Firebase-Messaging-Network-Io"))
            return (mirrorMode as InstallationsImpl).fetchId()
                .continueWithTask(service, TokenContinuation(this, service, 1))
                .continueWithTask(service, TokenContinuation(this, service, 0))
        }
        val rpc = surfaceGroupId as RpcClient
        return rpc.send(PlayServicesInfo.forApp(rpc.app as AppHandle), Bundle(), enabled)
            .continueWith(CallerExecutors.direct(), TaskCallback(3, rpc))
    }

    fun isInstallationIdEnabled(): Boolean {
        val app = sharedSurfaces as AppHandle
        app.checkNotDeleted()
        val context = app.context
        try {
            val pm = context.packageManager
            if (pm != null) {
                // Without `GET_META_DATA`, `metaData` would be null and the flag would always read
                // false.
                val applicationInfo = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                val meta = applicationInfo.metaData
                if (meta != null && meta.containsKey("firebase_messaging_installation_id_enabled")) {
                    return applicationInfo.metaData.getBoolean("firebase_messaging_installation_id_enabled")
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // ignoring
        }
        // A missing package manager, metadata bundle, key or package all read as disabled.
        return false
    }

    override fun get(): Any {
        // Resolves the five providers in slot order and builds a new SchedulerImpl on each call.
        val executor = (surface as LazyProvider).get() as Executor
        val directory = (sharedSurfaces as LazyProvider).get() as BackendDirectory
        val planner = (mirrorMode as LazyProvider).get() as JobPlanner
        val storage = (surfaceGroupId as LazyProvider).get() as EventStorage
        val guard = (dynamicRange as LazyProvider).get() as EventStorage
        return SchedulerImpl(executor, directory, planner, storage, guard)
    }

    fun handleError(e: Throwable) {
        val buffer = dynamicRange as EventBuffer
        val channel = surfaceGroupId as EventChannel
        // Pending events are flushed only when closeWith reports true; a copy goes to the callback
        // in surface, so clearing the buffer afterwards does not empty the list it received.
        if (channel.closeWith(false, e)) {
            // Collect whatever is still pending and hand it over as undelivered
            var next = channel.tryReceive()
            while (next !is FailedResult) {
                ReceiveResults.check(next)
                buffer.addLast(next)
                next = channel.tryReceive()
            }
            if (!buffer.isEmpty()) {
                (surface as (List<Any?>) -> Unit)(ArrayList(buffer))
                buffer.clear()
            }
        }
    }

    /**
     * Updates the current value in surface, then pushes it into the holders registered under the
     * key in mirrorMode and surfaceGroupId, skipping maps that have no holder for it.
     */
    fun putValue(key: String, value: Any?) {
        (surface as LinkedHashMap<String, Any?>)[key] = value
        val live = (mirrorMode as LinkedHashMap<*, *>)[key] as StateFlowHolder?
        if (live != null) {
            live.value = value
        }
        val flow = (surfaceGroupId as LinkedHashMap<*, *>)[key] as StateFlowHolder?
        if (flow != null) {
            flow.value = value
        }
    }

    fun isAvailable(event: Any?): Boolean {
        return (surfaceGroupId as EventChannel).trySend(event) !is FailedResult
    }

    companion object {
        @JvmStatic
        fun create(preferences: SharedPreferences, executor: ScheduledThreadPoolExecutor): TopicOperationQueue {
            val queue = TopicOperationQueue()
            // The deque holds the queue, surface the preferences, sharedSurfaces the preference
            // key, mirrorMode the item separator and dynamicRange the executor.
            queue.surfaceGroupId = ArrayDeque<Any>()
            queue.surface = preferences
            queue.sharedSurfaces = "topic_operation_queue"
            queue.mirrorMode = ","
            queue.dynamicRange = executor

            val pending = queue.surfaceGroupId as ArrayDeque<Any>
            synchronized(pending) {
                pending.clear()
                val stored = (queue.surface as SharedPreferences).getString(queue.sharedSurfaces as String, "")
                // Stored text without a separator is skipped, so "a" alone loads nothing. "a,b,"
                // splits into a, b and an empty piece, and the empty piece is dropped, leaving a
                // then b.
                val nothingToLoad = TextUtils.isEmpty(stored) ||
                    !stored!!.contains(queue.mirrorMode as String)
                if (!nothingToLoad) {
                    val items = stored!!.split(queue.mirrorMode as String)
                    if (items.isEmpty()) {
                        Log.e(
                            "FirebaseMessaging",
                            "Corrupted queue. Please check the queue contents and item separator provided"
                        )
                    }
                    for (message in items) {
                        if (!TextUtils.isEmpty(message)) {
                            pending.add(message)
                        }
                    }
                }
            }
            return queue
        }

        /**
         * Never returns normally: each round receives one event if asked, drains whatever else is
         * ready and offers the buffer to the handler. Any failure, including cancellation, is
         * flushed through handleError and rethrown.
         */
        @JvmStatic
        suspend fun drainQueue(queue: TopicOperationQueue): Nothing {
            val channel = queue.surfaceGroupId as EventChannel
            val buffer = queue.dynamicRange as EventBuffer
            try {
                var receiveNext = true
                while (true) {
                    if (receiveNext) {
                        buffer.addLast(channel.receive())
                    }
                    if (buffer.isEmpty()) {
                        receiveNext = true
                        continue
                    }
                    var next = channel.tryReceive()
                    while (next !is FailedResult) {
                        ReceiveResults.check(next)
                        buffer.addLast(next)
                        next = channel.tryReceive()
                    }
                    // Take 3 buffered events and a handler that removes 2: the size goes from 3 to
                    // 1, so the next round skips receive and offers the rest again, while removing
                    // none makes the loop wait for a new event.
                    val handedSize = buffer.size
                    (queue.sharedSurfaces as BatchHandler).handle(buffer)
                    // Wait for a new event only when the handler left the buffer size unchanged
                    receiveNext = handedSize == buffer.size
                }
            } catch (e: Throwable) {
                queue.handleError(e)
                throw e
            }
        }

        /**
         * Returns the task's own exception, or an ExecutionException wrapping a generic
         * RuntimeException when the task has none.
         */
        @JvmStatic
        fun exceptionOf(task: PendingTask): Exception {
            if (task.exception != null) {
                return task.exception!!
            }
            return ExecutionException(RuntimeException("Unexpected Error"))
        }
    }
}
