/*
 * Robolectric tests for the camera and barcode-scanning handlers. A shared session uses a 500 ms
 * throttle, bitmap conversion and a listener that records detected codes and error messages in
 * calls. The fake frames and surfaces record into the same list, and each test asserts the exact
 * sequence. Frames carry a 200×200 QR code for "hello" in their luminance plane.
 */
package unnamed

import android.graphics.*
import android.hardware.camera2.CaptureRequest.CONTROL_CAPTURE_INTENT
import android.media.*
import android.util.*
import android.view.*
import androidx.camera.camera2.compat.quirk.*
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat.QR_CODE
import com.google.zxing.qrcode.QRCodeWriter
import io.flutter.view.TextureRegistry.SurfaceProducer
import java.nio.ByteBuffer
import java.util.concurrent.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.*
import org.robolectric.*
import org.robolectric.shadows.ShadowLooper.idleMainLooper

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    val calls = mutableListOf<Any>()
    /**
     * A 200 by 200 bit matrix encoding "hello", sampled one pixel at a time into the Y plane.
     */
    val qr = QRCodeWriter().encode("hello", QR_CODE, 200, 200)
    val hello = listOf("hello" to QR_CODE)
    val session = ScannerSession().apply {
        throttleDelayMillis = 500
        convertToBitmap = true
        scanner = BarcodeScanner()
        listener = object : ScanListener {
            // Records each detection as a list of (text, format) pairs, so a single QR hit equals
            // hello.
            override fun onDetected(codes: List<*>) { calls.add(codes.map { (it as com.google.zxing.Result).text to it.barcodeFormat }) }
            override fun onError(message: String) { calls += message }
        }
    }
    /**
     * One 40000-byte plane with row stride 200 and pixel stride 1; value maps a byte index to that
     * byte's content.
     */
    fun plane(value: (Int) -> Int) = object : Image.Plane() {
        override fun getRowStride() = 200
        override fun getPixelStride() = 1
        override fun getBuffer() = ByteBuffer.wrap(ByteArray(40000) { value(it).toByte() })
    }
    fun image(format: Int = ImageFormat.YUV_420_888) = object : Image() {
        override fun getFormat() = format
        override fun getWidth() = 200
        override fun getHeight() = 200
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun close() {}
        // Dark modules become 0 and light ones 255 in Y. Index i maps to column i%200 and row
        // i/200, so index 201 is column 1, row 1. Both chroma planes are a flat 128.
        override fun getPlanes() = arrayOf(plane { if (qr[it % 200, it / 200]) 0 else 255 }, plane { 128 }, plane { 128 })
    }
    /**
     * Runs one frame through analyzeImage, records "closed" when the frame is closed, then idles
     * the main looper so work posted there runs before assertions.
     */
    fun scan(image: Image? = image()) {
        MultiRoleHandler(16, MultiRoleHandler(2, session)).analyzeImage(AnalyzedFrame(object : FrameSource {
            override fun getImage() = image
            override fun close() { calls += "closed" }
        }) { 0 })
        idleMainLooper()
    }

    /**
     * The producer's callback, size and surface are recorded in that order, and finishing the
     * request must release the surface within five seconds.
     */
    @Test fun configureSurface() {
        val released = CountDownLatch(1)
        val surface = object : Surface() { override fun release() = released.countDown() }
        val request = CameraSurfaceRequest(Size(640, 480))
        MultiRoleHandler(session, object : SurfaceProducer {
            override fun setCallback(c: SurfaceProducer.Callback) { calls += (c as SurfaceCallbacks).target }
            override fun setSize(w: Int, h: Int) { calls += Size(w, h) }
            override fun getSurface() = surface.also { calls += it }
        }).configureSurface(request)
        // The callback's target is the request itself, and the size set on the producer is the
        // request's resolution.
        assertEquals(listOf(request, request.resolution, surface), calls)
        request.finish()
        assertTrue(released.await(5, TimeUnit.SECONDS))
    }

    /**
     * A zero timeout makes get fail unless applying null has already completed the future with
     * null.
     */
    @Test fun apply() {
        val completer = FutureCompleter()
        assertNull(MultiRoleHandler(2, LambdaAdapter(1, completer)).apply(null))
        assertNull(completer.view.get(0, TimeUnit.SECONDS))
    }

    @Test fun analyzeImage() {
        // A frame without an image is only closed.
        scan(null)
        scan()
        // This frame arrives within the 500 ms throttle after a detection, so it is closed without
        // a scan.
        scan()
        // Advancing the main looper by 500 ms ends the throttle window, so the next frame is
        // scanned.
        idleMainLooper(500, TimeUnit.MILLISECONDS)
        scan()
        session.detectionSpeed = ScanSpeed.UNRESTRICTED
        // Under UNRESTRICTED this frame is processed right after a detection; 256 is
        // ImageFormat.JPEG's value, and the frame is closed before the error reaches the listener.
        scan(image(ImageFormat.JPEG))
        session.convertToBitmap = false
        session.inputImageFactory = InputImageFactory { _, _ -> InputImage.fromBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), 0) }
        // The custom factory feeds a blank bitmap, so nothing is found and only the close is
        // recorded.
        scan()
        session.scanner = null
        // With no scanner the frame is still closed and nothing else is reported.
        scan()
        assertEquals(listOf("closed", hello, "closed", "closed", hello, "closed", "closed", "Unsupported image format: 256", "closed", "closed"), calls)
    }

    /**
     * Completing a task through the handler closes the session's scanner, so the next scan closes
     * its frame and then reports the closed-scanner message.
     */
    @Test fun onCompleteClosesScanner() {
        MultiRoleHandler(2, session.scanner).onComplete(TaskImpl())
        scan()
        assertEquals(listOf("closed", "BarcodeScanner is closed"), calls)
    }

    /**
     * setZoom returns false with no bound camera, and true once one is bound even if it gives no
     * zoom control; only a present control receives the ratio.
     */
    @Test fun setZoom() {
        val zoom = MultiRoleHandler(2, ScannerHost().also { it.session = session })
        assertFalse(zoom.setZoom(2.5f))
        session.camera = BoundCamera { CameraZoomControl { calls += it } }
        assertTrue(zoom.setZoom(2.5f))
        session.camera = BoundCamera { null }
        assertTrue(zoom.setZoom(3f))
        assertEquals(listOf(2.5f), calls)
    }

    /**
     * Shutdown completes only after every camera's release future completes, and a second shutdown
     * during that wait completes at the same moment. Each shutdown records "stop". Only once the
     * lazy rotation monitor has been created does shutdown also disable the orientation listener,
     * clear its listeners and reset the last rotation to -1.
     */
    @Test fun closeAsyncShutdown() {
        val registry = CameraRegistry()
        val releases = ArrayList<FutureCompleter>()
        for (id in listOf("0", "1")) registry.cameras[id] = ManagedCamera { FutureAdapters.create(releases::add) }
        val tracker = RotationTracker(object : OrientationEventListener(RuntimeEnvironment.getApplication()) {
            override fun onOrientationChanged(orientation: Int) {}
            override fun disable() { calls += "disable" }
        }).apply { listeners[this] = CallerExecutors.direct(); lastRotation = 90 }
        val runtime = CameraRuntime({ calls += "stop" }, lazy { tracker }, registry, CallerExecutors.direct())
        val shutdown = { FutureAdapters.create(MultiRoleHandler(2, runtime)) }
        val first = shutdown()
        val repeat = shutdown()
        // With only the first camera released, both pending shutdowns stay incomplete.
        releases[0].set(null)
        assertFalse(first.isDone || repeat.isDone)
        releases[1].set(null)
        assertTrue(first.isDone && repeat.isDone)
        // After shutdown the registry holds neither a deinit completer nor a deinit future.
        assertNull(registry.deinitCompleter ?: registry.deinitFuture)
        // Forces the lazy tracker into existence, so only the third shutdown records "disable".
        runtime.rotationMonitor.value
        assertTrue(shutdown().isDone)
        assertEquals(listOf("stop", "stop", "stop", "disable"), calls)
        assertTrue(tracker.listeners.isEmpty() && tracker.lastRotation == -1)
    }

    /**
     * An enabled preview quirk maps template 3 to capture intent 1, and the video snapshot quirk
     * maps template 4 to intent 2. A disabled quirk, a template the quirk does not cover, or
     * missing request info gives no options.
     */
    @Test fun captureIntentOptions() {
        val on = CaptureIntentPreviewQuirk { true }
        fun options(template: Int?, vararg quirks: Any) = CaptureIntentOptionsProvider(QuirkSet(quirks.toList())).getOptions(template?.let(::CaptureRequestInfo))
        assertEquals(mapOf(CONTROL_CAPTURE_INTENT to 1), options(3, on))
        assertEquals(mapOf(CONTROL_CAPTURE_INTENT to 2), options(4, ImageCaptureFailedForVideoSnapshotQuirk()))
        assertTrue(listOf(options(3, CaptureIntentPreviewQuirk { false }), options(4, on), options(null, on)).all { it.isEmpty() })
    }

    /**
     * The two preferred codec classes sort first, then String, with MediaCodec last.
     */
    @Test fun codecOrder() {
        val types = listOf(MediaCodec::class.java, String::class.java, PreferredCodec::class.java, AlternatePreferredCodec::class.java)
        val sorted = types.map(::CodecCandidate).sortedWith(CodecPriorityComparator(CodecOwner()))
        assertEquals(listOf(types[2], types[3], types[1], types[0]), sorted.map { it.info.implementationClass })
    }

    /**
     * The toString texts embed the described camera id and the described error code, and the graph
     * error's text also shows willAttemptRetry.
     */
    @Test fun failureTexts() {
        assertEquals("CameraUnavailable(camera=${CameraIds.describe("2")})", "${CameraUnavailable("2")}")
        assertTrue("GRAPH_ERROR(cameraError=${CameraErrors.describe(4)}, willAttemptRetry=true)" in "${GraphError(4, true)}")
    }
}
