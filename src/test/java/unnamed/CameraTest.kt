package unnamed

import android.graphics.*
import android.hardware.camera2.CaptureRequest.CONTROL_CAPTURE_INTENT
import android.media.Image
import android.media.MediaCodec
import android.os.Looper.getMainLooper
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import androidx.camera.camera2.compat.quirk.*
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat.QR_CODE
import com.google.zxing.qrcode.QRCodeWriter
import io.flutter.view.TextureRegistry.SurfaceProducer
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    private val calls = mutableListOf<Any?>()
    private var closes = 0
    private val qr = QRCodeWriter().encode("hello", QR_CODE, 200, 200)
    private val hello = listOf("hello" to QR_CODE)
    private val session = ScannerSession().apply {
        detectionSpeed = ScanSpeed.UNRESTRICTED
        convertToBitmap = true
        scanner = BarcodeScanner()
        listener = object : ScanListener {
            override fun onDetected(codes: List<*>) { calls.add(codes.map { (it as com.google.zxing.Result).text to it.barcodeFormat }) }
            override fun onError(message: String) { calls.add(message) }
        }
    }

    private fun luma(i: Int, code: Boolean = true) = if (code && qr[i % 200, i / 200]) 0 else 255

    private fun plane(bytes: ByteArray, stride: Int) = object : Image.Plane() {
        override fun getRowStride() = stride
        override fun getPixelStride() = 1
        override fun getBuffer() = ByteBuffer.wrap(bytes)
    }

    private fun image(format: Int = ImageFormat.YUV_420_888, code: Boolean = true) = object : Image() {
        override fun getFormat() = format
        override fun getWidth() = 200
        override fun getHeight() = 200
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun close() {}
        override fun getPlanes() = plane(ByteArray(10000) { -128 }, 100).let { arrayOf(plane(ByteArray(40000) { i -> luma(i, code).toByte() }, 200), it, it) }
    }

    private fun scan(image: Image? = image(), handler: MultiRoleHandler = MultiRoleHandler(2, session)) {
        handler.analyzeImage(AnalyzedFrame(object : FrameSource {
            override fun getImage() = image
            override fun close() { closes++ }
        }) { 0 })
        shadowOf(getMainLooper()).idle()
    }

    private fun mistake(error: String?, image: Image = image()) {
        calls.clear()
        closes = 0
        scan(image)
        assertEquals(1, closes)
        assertEquals(listOfNotNull(error), calls.map { "$it".take(error?.length ?: 0) })
    }

    @Test
    fun configureSurface() {
        val released = CountDownLatch(2)
        val surface = object : Surface() { override fun release() = released.countDown() }
        val request = CameraSurfaceRequest(Size(640, 480))
        MultiRoleHandler(session, object : SurfaceProducer {
            override fun setCallback(c: SurfaceProducer.Callback) { calls.add((c as SurfaceCallbacks).target) }
            override fun setSize(w: Int, h: Int) { calls.add(Size(w, h)) }
            override fun getSurface(): Surface = surface.also { calls.add(it) }
        }).configureSurface(request)
        assertEquals(listOf(request, request.resolution, surface), calls)
        request.finish()
        request.finish()
        assertFalse(released.await(300, MILLISECONDS))
        assertEquals(1, released.count)
    }

    @Test
    fun apply() {
        val future = FutureAdapters.create { assertThrows(ClassCastException::class.java) { MultiRoleHandler(2, LambdaAdapter(1, it)).apply(null) } }
        assertNull(future.get())
    }

    @Test
    fun analyzeImage() {
        scan(handler = MultiRoleHandler(16, MultiRoleHandler(2, session)))
        session.convertToBitmap = false
        val bitmap = Bitmap.createBitmap(IntArray(40000) { luma(it).let { l -> Color.rgb(l, l, l) } }, 200, 200, Bitmap.Config.ARGB_8888)
        session.inputImageFactory = InputImageFactory { _, rotation -> InputImage.fromBitmap(bitmap, rotation) }
        scan()
        assertEquals(listOf(hello, hello), calls)
        assertFalse(session.throttled)
        assertEquals(2, closes)
    }

    @Test
    fun throttle() {
        session.detectionSpeed = ScanSpeed.NORMAL
        session.throttleDelayMillis = 500
        scan(null)
        assertFalse(session.throttled)
        scan()
        assertTrue(session.throttled)
        scan()
        assertEquals(listOf(hello), calls)
        assertEquals(3, closes)
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500))
        assertFalse(session.throttled)
        scan()
        assertEquals(listOf(hello, hello), calls)
    }

    @Test
    fun analyzeMistakes() {
        mistake(null, image(code = false))
        mistake("Unsupported image format", image(ImageFormat.JPEG))
        session.scanner = null
        mistake(null)
        session.convertToBitmap = false
        session.inputImageFactory = InputImageFactory { _, _ -> "not an image" }
        mistake("class java.lang.String cannot be cast")
    }

    @Test
    fun onCompleteClosesScanner() {
        MultiRoleHandler(2, session.scanner).onComplete(TaskImpl())
        mistake("BarcodeScanner is closed")
    }

    @Test
    fun setZoom() {
        val host = ScannerHost().also { it.session = session }
        val zoom = MultiRoleHandler(2, host)
        assertFalse(zoom.setZoom(2.5f))
        var control: CameraControlHandle? = CameraZoomControl { calls.add(it) }
        session.camera = BoundCamera { control }
        assertTrue(zoom.setZoom(2.5f))
        control = null
        assertTrue(zoom.setZoom(3f))
        assertEquals(listOf(2.5f), calls)
    }

    @Test
    fun closeAsyncShutdown() {
        val registry = CameraRegistry()
        val releases = mutableListOf<FutureCompleter>()
        for (id in listOf("0", "1")) registry.cameras[id] = ManagedCamera { FutureAdapters.create { releases.add(it) } }
        val tracker = RotationTracker(object : OrientationEventListener(getApplication()) {
            override fun onOrientationChanged(orientation: Int) {}
            override fun disable() { calls.add("disable") }
        }).apply { listeners[this] = CallerExecutors.direct(); lastRotation = 90 }
        val rotation = lazy { calls.add("tracker"); tracker }
        val runtime = CameraRuntime({ calls.add("stop") }, rotation, registry, CallerExecutors.direct())
        val shutdown = { FutureAdapters.create(MultiRoleHandler(2, runtime)) }
        val first = shutdown()
        val deinit = registry.deinitFuture
        assertTrue(registry.cameras.isEmpty() && registry.releasingCameras.size == 2)
        val repeat = shutdown()
        assertSame(deinit, registry.deinitFuture)
        releases[0].set(null)
        assertFalse(first.isDone || repeat.isDone)
        releases[1].set(null)
        assertTrue(registry.releasingCameras.isEmpty() && first.isDone && repeat.isDone)
        assertNull(registry.deinitCompleter ?: registry.deinitFuture)
        rotation.value
        assertTrue(shutdown().isDone)
        assertEquals(listOf("stop", "stop", "tracker", "stop", "disable"), calls)
        assertTrue(tracker.listeners.isEmpty() && tracker.lastRotation == -1)
    }

    @Test
    fun captureIntentOptions() {
        val on = CaptureIntentPreviewQuirk { true }
        fun options(template: Int?, vararg quirks: Any) =
            CaptureIntentOptionsProvider(QuirkSet(quirks.toList())).getOptions(template?.let { CaptureRequestInfo(it) })
        assertEquals(mapOf(CONTROL_CAPTURE_INTENT to 1), options(3, on))
        assertEquals(mapOf(CONTROL_CAPTURE_INTENT to 2), options(4, ImageCaptureFailedForVideoSnapshotQuirk()))
        assertTrue(listOf(options(3, CaptureIntentPreviewQuirk { false }), options(4, on), options(3), options(null, on)).all { it.isEmpty() })
    }

    @Test
    fun codecOrder() {
        val types = listOf(MediaCodec::class.java, String::class.java, PreferredCodec::class.java, AlternatePreferredCodec::class.java)
        val sorted = types.map { CodecCandidate(it) }.sortedWith(CodecPriorityComparator(CodecOwner()))
        assertEquals(listOf(types[2], types[3], types[1], types[0]), sorted.map { it.info.implementationClass })
    }

    @Test
    fun failureTexts() {
        assertEquals("CameraUnavailable(camera=${CameraIds.describe("2")})", CameraUnavailable("2").toString())
        assertTrue("${GraphError(4, true)}".contains("GRAPH_ERROR(cameraError=${CameraErrors.describe(4)}, willAttemptRetry=true)"))
    }
}
