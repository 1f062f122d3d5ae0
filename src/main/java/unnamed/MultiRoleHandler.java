/*
 * Routes callbacks from many unrelated sources through one class: Flutter platform channels,
 * sensor settings, camera surfaces and frames, task listeners, a key-event reply, an HTTP log
 * upload and future completion. Its behaviour is chosen by an integer kind and a target object
 * fixed at construction. Methods that switch on kind cast target to a different type in each
 * branch, and the others cast it unconditionally, so the pair passed in must match the method that
 * will be called. Some kinds chain to other instances: kind 24 is built during frame analysis to
 * deliver scan results, kind 1 during camera shutdown to receive the deinit completer, and kind 16
 * forwards frames to a nested handler.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.Image;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.KeyEvent;
import android.view.Surface;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.common.InputImage;

import io.flutter.view.TextureRegistry;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import no.enduroxp.enduroxp.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class MultiRoleHandler implements CompleterResolver, SuccessListener, CompletionListener, FailureListener, SurfaceRequestHandler, AsyncTransform, ValueTransform, MessageReplyHandler, MethodCallReceiver, RequestListener, TaskContinuation, ZoomSuggestionOptions.ZoomCallback {
    /**
     * Selects the branch in the methods that switch on it, such as onMethodCall, analyzeImage,
     * dispatchResult, closeAsync, onComplete and onFailure; methods without a switch ignore it.
     */
    public final int kind;
    /**
     * Cast to a different type depending on the method and kind that runs, so a mismatched
     * kind/target pair fails with a ClassCastException at the first call rather than at
     * construction.
     */
    public final Object target;

    public MultiRoleHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind 23 and keeps only the producer, so every kind switch takes its default branch,
     * and configureSurface can cast target to a SurfaceProducer.
     */
    public MultiRoleHandler(ScannerSession session, TextureRegistry.SurfaceProducer producer) {
        this.kind = 23;
        this.target = producer;
    }

    @Override
    public void onMethodCall(ChannelCall methodCall, ChannelResult result) {
        // Kind 21 serves platform calls against the activity; every other kind treats target as
        // the sensor plugin and only handles sampling-period updates.
        switch (kind) {
            case 21:
                MainActivity activity = (MainActivity) target;
                String method = methodCall.method;
                boolean launched = false;
                Intent intent = null;
                // Dispatches on the method name's hash first, and each case re-checks the exact
                // string, so a hash match with a different name breaks out and reaches
                // notImplemented below.
                switch (method.hashCode()) {
                    case -1370574193:
                        if (!method.equals("showReminder")) {
                            break;
                        } else {
                            String titleArg = (String) methodCall.argument("title");
                            // Missing arguments become empty strings, so the notification is still
                            // built with blank text instead of failing on null.
                            String title = titleArg != null ? titleArg : "";
                            String bodyArg = (String) methodCall.argument("body");
                            String body = bodyArg != null ? bodyArg : "";
                            String channelNameArg = (String) methodCall.argument("channelName");
                            String channelName = channelNameArg != null ? channelNameArg : "";
                            NotificationManager notificationManager = (NotificationManager) activity.getSystemService("notification");
                            Notification.Builder builder;
                            // From API 26 a notification must belong to a channel, so the channel
                            // is created (re-creating an existing one is harmless) and the builder
                            // is bound to it; older releases use the high priority flag instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ApiOutlines.prepareChannels();
                                notificationManager.createNotificationChannel(ReminderNotifications.createChannel(channelName));
                                builder = ReminderNotifications.createBuilder(activity);
                            } else {
                                builder = new Notification.Builder(activity).setPriority(Notification.PRIORITY_HIGH);
                            }
                            // Tapping reopens MainActivity with SINGLE_TOP, so a running instance
                            // on top is reused rather than stacked; UPDATE_CURRENT refreshes an
                            // existing matching PendingIntent, and auto-cancel removes the
                            // notification once tapped.
                            Notification notification = builder.setSmallIcon(2131230843).setContentTitle(title).setContentText(body).setStyle(new Notification.BigTextStyle().bigText(body)).setCategory("reminder").setContentIntent(PendingIntent.getActivity(activity, 0, new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)).setAutoCancel(true).build();
                            // Uses the same id 2 as cancelReminder, so a new reminder replaces the
                            // one shown and cancelReminder removes it.
                            notificationManager.notify(2, notification);
                            result.success(null);
                            return;
                        }
                    case -900793381:
                        if (!method.equals("mediaKey")) {
                            break;
                        } else {
                            String key = (String) methodCall.argument("key");
                            // A null key gives -1, which matches neither name branch, so a missing
                            // key sends play/pause; for example "next" picks KEYCODE_MEDIA_NEXT,
                            // and any unknown string falls back to play/pause.
                            int hashCode = key != null ? key.hashCode() : -1;
                            int keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                            if (hashCode != -1273775369) {
                                if (hashCode == 3377907 && key.equals("next")) {
                                    keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
                                }
                            } else if (key.equals("previous")) {
                                keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
                            }
                            AudioManager audioManager = (AudioManager) activity.getSystemService("audio");
                            // A down event followed by an up event forms one complete key press
                            // for the receiving media session.
                            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                            audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
                            result.success(null);
                            return;
                        }
                    case -531432907:
                        if (!method.equals("openBatterySaverSettings")) {
                            break;
                        } else {
                            // The actions are tried in order, and the loop stops at the first one
                            // that starts, so the general power-usage screen is used only when the
                            // battery saver screen cannot be opened.
                            String[] batterySaverCandidates = {"android.settings.BATTERY_SAVER_SETTINGS", "android.intent.action.POWER_USAGE_SUMMARY"};
                            int length = batterySaverCandidates.length;
                            int index = 0;
                            while (true) {
                                if (index >= length) {
                                    break;
                                }
                                String action = batterySaverCandidates[index];
                                // A missing activity or a refused launch is swallowed so the next
                                // candidate can be tried.
                                try {
                                    activity.startActivity(new Intent(action));
                                    launched = true;
                                    break;
                                } catch (ActivityNotFoundException e) {
                                } catch (SecurityException e) {
                                }
                                index++;
                            }
                            // Reports false when no candidate could be started, letting the Dart
                            // side show its own guidance.
                            result.success(Boolean.valueOf(launched));
                            return;
                        }
                    case -458329677:
                        if (!method.equals("openBatteryOptimizationSettings")) {
                            break;
                        } else {
                            try {
                                // Without GET_PERMISSIONS requestedPermissions is not filled in.
                                PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
                                String[] requestedPermissions = packageInfo.requestedPermissions;
                                // The direct request is only offered when the app declares the permission
                                if (requestedPermissions != null && kotlin.collections.ArraysKt.indexOf(requestedPermissions, "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS") >= 0) {
                                    // The package: URI makes the system dialog ask about this app
                                    // specifically.
                                    intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", Uri.parse("package:" + activity.getPackageName()));
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                            }
                            // Candidates run from most to least direct: the per-app request dialog
                            // (null if not declared or lookup failed), the global optimisation
                            // list, then the app's details page.
                            Intent[] intents = new Intent[]{intent, new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"), new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", activity.getPackageName(), null))};
                            // Dropping the null entry leaves two or three intents, so the loop
                            // below never passes null to startActivity.
                            List candidates = kotlin.collections.ArraysKt.filterNotNull(intents);
                            int candidateCount = candidates.size();
                            int index = 0;
                            while (true) {
                                if (index >= candidateCount) {
                                    break;
                                }
                                Intent candidate = (Intent) candidates.get(index);
                                try {
                                    activity.startActivity(candidate);
                                    launched = true;
                                    break;
                                } catch (ActivityNotFoundException e) {
                                } catch (SecurityException e) {
                                }
                                index++;
                            }
                            result.success(Boolean.valueOf(launched));
                            return;
                        }
                    case 780852260:
                        if (!method.equals("deviceInfo")) {
                            break;
                        } else {
                            // Returns a three-entry map that the channel encodes as a Dart map;
                            // sdkInt is boxed so it travels as an int.
                            kotlin.Pair[] deviceValues = new kotlin.Pair[3];
                            deviceValues[0] = new kotlin.Pair("manufacturer", Build.MANUFACTURER);
                            deviceValues[1] = new kotlin.Pair("model", Build.MODEL);
                            deviceValues[2] = new kotlin.Pair("sdkInt", Integer.valueOf(Build.VERSION.SDK_INT));
                            result.success(kotlin.collections.MapsKt.mapOf(deviceValues));
                            return;
                        }
                    case 1845115148:
                        if (!method.equals("cancelReminder")) {
                            break;
                        } else {
                            ((NotificationManager) activity.getSystemService("notification")).cancel(2);
                            result.success(null);
                            return;
                        }
                    case 2079768210:
                        if (!method.equals("isIgnoringBatteryOptimizations")) {
                            break;
                        } else {
                            // Answers for this app's package name only.
                            result.success(Boolean.valueOf(((PowerManager) activity.getSystemService("power")).isIgnoringBatteryOptimizations(activity.getPackageName())));
                            return;
                        }
                }
                // Reached by any unmatched method name, including a hash collision that failed the
                // equals check.
                result.notImplemented();
                return;
            default:
                SensorPlugin plugin = (SensorPlugin) target;
                SensorStreamHandler streamHandler = null;
                // An unknown method leaves streamHandler null, which later yields notImplemented.
                switch (methodCall.method) {
                    case "setAccelerationSamplingPeriod":
                        streamHandler = plugin.accelerometerStreamHandler;
                        if (streamHandler == null) {
                            // A handler that was never set raises Kotlin's uninitialized-property
                            // error; the throw null after it only satisfies the compiler and is
                            // not reached.
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("accelerometerStreamHandler");
                            throw null;
                        }
                        break;
                    case "setBarometerSamplingPeriod":
                        streamHandler = plugin.barometerStreamHandler;
                        if (streamHandler == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("barometerStreamHandler");
                            throw null;
                        }
                        break;
                    case "setGyroscopeSamplingPeriod":
                        streamHandler = plugin.gyroscopeStreamHandler;
                        if (streamHandler == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("gyroscopeStreamHandler");
                            throw null;
                        }
                        break;
                    case "setMagnetometerSamplingPeriod":
                        streamHandler = plugin.magnetometerStreamHandler;
                        if (streamHandler == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("magnetometerStreamHandler");
                            throw null;
                        }
                        break;
                    case "setUserAccelerometerSamplingPeriod":
                        streamHandler = plugin.userAccelStreamHandler;
                        if (streamHandler == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("userAccelStreamHandler");
                            throw null;
                        }
                        break;
                }
                if (streamHandler != null) {
                    // The argument must be a non-null Integer: null fails requireNonNull, and any
                    // other type fails the cast.
                    Object period = methodCall.arguments;
                    Objects.requireNonNull(period);
                    // The period is stored before re-registering, so registerListener reads the
                    // new value; while no listener is active, it only applies when the stream next
                    // registers one.
                    streamHandler.samplingPeriod = (Integer) period;
                    SensorManager sensorManager = streamHandler.sensorManager;
                    SensorEventRelay handler = streamHandler.listener;
                    // Re-register so the new sampling period takes effect
                    if (handler != null) {
                        sensorManager.unregisterListener(handler);
                        sensorManager.registerListener(streamHandler.listener, streamHandler.sensor, streamHandler.samplingPeriod);
                    }
                }
                // Success is returned only when the method named a known sensor, even if no
                // listener was active to re-register.
                if (streamHandler != null) {
                    result.success(null);
                    return;
                } else {
                    result.notImplemented();
                    return;
                }
        }
    }

    @Override
    public void configureSurface(CameraSurfaceRequest request) {
        ((TextureRegistry.SurfaceProducer) this.target).setCallback(new SurfaceCallbacks(14, request));
        Size size = request.resolution;
        ((TextureRegistry.SurfaceProducer) this.target).setSize(size.getWidth(), size.getHeight());
        Surface surface = ((TextureRegistry.SurfaceProducer) this.target).getSurface();
        request.provideSurface(surface, Executors.newSingleThreadExecutor(), new SurfaceReleaser(1, surface));
    }

    @Override
    public PendingFuture apply(Object input) {
        // Delegates to the wrapped lambda and casts its result to the future type the caller
        // expects.
        return (PendingFuture) ((LambdaAdapter) this.target).invoke(input);
    }

    public void analyzeImage(AnalyzedFrame imageProxy) {
        // Kind 16 only forwards the frame to the nested handler held in target; other kinds run
        // the barcode pipeline with target as the scanner session.
        switch (kind) {
            case 16:
                ((MultiRoleHandler) target).analyzeImage(imageProxy);
                return;
            default:
                FrameInfo frameInfo = imageProxy.imageInfo;
                Image image = imageProxy.delegate.getImage();
                // A frame without an underlying image is closed at once so the camera can deliver
                // the next one.
                if (image == null) {
                    imageProxy.close();
                    return;
                }
                ScannerSession session = (ScannerSession) target;
                // In normal speed mode only one frame is processed per throttle interval
                if (session.detectionSpeed != ScanSpeed.NORMAL || !session.throttled) {
                    // Sets throttled and posts a delayed action for the session on the main thread
                    // after throttleDelayMillis. Example: in NORMAL mode a second frame arriving
                    // while throttled is closed unprocessed below, while other speed modes process
                    // every frame.
                    if (session.detectionSpeed == ScanSpeed.NORMAL) {
                        session.throttled = true;
                        new Handler(Looper.getMainLooper()).postDelayed(new PostedAction(24, session), session.throttleDelayMillis);
                    }
                    // The holder and flag are shared with releaseFrame and the task listeners, so
                    // every path refers to the same converted bitmap and close state for this
                    // frame.
                    ValueHolder bitmapHolder = new ValueHolder();
                    AtomicBoolean frameClosed = new AtomicBoolean(false);
                    InputImage inputImage;
                    try {
                        if (session.convertToBitmap) {
                            Bitmap bitmap = FrameBitmaps.toBitmap(imageProxy);
                            try {
                                bitmapHolder.value = BitmapEffects.process(bitmap);
                            } finally {
                                // The intermediate bitmap is recycled whether or not processing
                                // succeeds; only the processed copy in the holder survives.
                                bitmap.recycle();
                            }
                            inputImage = InputImage.fromBitmap((Bitmap) bitmapHolder.value, frameInfo.getRotationDegrees());
                        } else {
                            inputImage = (InputImage) session.inputImageFactory.create(image, frameInfo.getRotationDegrees());
                        }
                    } catch (Exception e) {
                        ScannerSession.releaseFrame(frameClosed, bitmapHolder, imageProxy);
                        String localizedMessage = e.getLocalizedMessage();
                        // Some exceptions carry no message; toString at least gives the exception
                        // class.
                        if (localizedMessage == null) {
                            localizedMessage = e.toString();
                        }
                        session.listener.onError(localizedMessage);
                        return;
                    }
                    BarcodeScanner barcodeScanner = session.scanner;
                    // Without a scanner the frame is released silently, with no error reported.
                    if (barcodeScanner == null) {
                        ScannerSession.releaseFrame(frameClosed, bitmapHolder, imageProxy);
                        return;
                    }
                    try {
                        PendingTask process = barcodeScanner.process(inputImage);
                        ScanSuccessHandler successHandler = new ScanSuccessHandler(session, imageProxy, inputImage, frameClosed, bitmapHolder);
                        // Wrapping the success handler as kind 24 makes dispatchResult route the
                        // result to ScanSuccessHandler.invoke.
                        MultiRoleHandler multiRoleHandler = new MultiRoleHandler(24, successHandler);
                        TaskImpl task = (TaskImpl) process;
                        MainThreadExecutor executor = TaskThreads.MAIN_THREAD;
                        // All three listeners run on the main thread; the completion listener
                        // releases the frame after either outcome.
                        task.addSuccessListener(executor, multiRoleHandler);
                        task.addFailureListener(executor, new ScanFailureHandler(session, frameClosed, bitmapHolder, imageProxy, 1));
                        task.addCompleteListener(executor, new FrameReleaseHandler(frameClosed, bitmapHolder, imageProxy, 4));
                        return;
                    } catch (Exception e) {
                        ScannerSession.releaseFrame(frameClosed, bitmapHolder, imageProxy);
                        String localizedMessage = e.getLocalizedMessage();
                        if (localizedMessage == null) {
                            localizedMessage = e.toString();
                        }
                        session.listener.onError(localizedMessage);
                    }
                } else {
                    imageProxy.close();
                    return;
                }
        }
    }

    @Override
    public void incrementRequestCount(DispatchRequest request) {
        // Counts the request under the dispatcher's lock before dispatching, so the active count
        // already includes it while it runs.
        RequestDispatcher dispatcher = (RequestDispatcher) this.target;
        synchronized (dispatcher.lock) {
            dispatcher.activeCount++;
        }
        dispatcher.dispatch(request);
    }

    @Override
    public void dispatchResult(Object result) {
        // Kinds 4, 5, 6, 7, 13 and any unlisted kind invoke a Kotlin function with the result;
        // only kinds 10, 11 and 24 cast to specific callback types.
        switch (kind) {
            case 4:
                ((kotlin.jvm.functions.Function1) target).invoke(result);
                return;
            case 5:
                ((kotlin.jvm.functions.Function1) target).invoke(result);
                return;
            case 6:
                ((kotlin.jvm.functions.Function1) target).invoke(result);
                return;
            case 7:
                ((kotlin.jvm.functions.Function1) target).invoke(result);
                return;
            case 10:
                LocationSettingsCallback settingsCallback = (LocationSettingsCallback) target;
                LocationSettingsResult settingsResult = (LocationSettingsResult) result;
                // Reacts by passing on the request stored in the callback rather than data from
                // the result.
                settingsCallback.onSettings(settingsCallback.pendingRequest);
                return;
            case 11:
                ((PositionCallback) target).onPosition((Location) result);
                return;
            case 13:
                ((kotlin.jvm.functions.Function1) target).invoke(result);
                return;
            case 24:
                ((ScanSuccessHandler) target).invoke(result);
                return;
            // Any kind not listed above is handled as a scanner callback.
            default:
                ((kotlin.jvm.functions.Function1) target).invoke(result);
                return;
        }
    }

    @Override
    public void handleKeyEventResult(Object reply) {
        // The target is itself a handler whose target receives the answer, so this instance must
        // be built around another MultiRoleHandler.
        MultiRoleHandler outer = (MultiRoleHandler) this.target;
        boolean handled = false;
        // A null reply or a reply without a readable boolean leaves handled false, so the event
        // counts as unhandled by the framework.
        if (reply != null) {
            try {
                handled = ((JSONObject) reply).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((KeyEventReplyHandler) outer.target).onHandled(handled);
    }

    public TransportResponse postRequest(TransportRequest request) throws IOException {
        // Uploads one log batch as gzipped JSON via POST and converts the outcome into a response
        // holding a status code, an optional redirect URL and the next-request delay.
        TransportBackend backend = (TransportBackend) this.target;
        URL url = request.url;
        String tag = TransportLog.tag("CctTransportBackend");
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // Connect timeout is fixed at 30 seconds, while the read timeout comes from the backend
        // configuration.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.readTimeoutMillis);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed, so 301/302/307 come back to the caller with their Location
        // URL.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = request.apiKey;
        // The API key header is sent only when the request carries one.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Only opening the connection and writing the body map failures to 500/400
        try {
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                // The gzip stream wraps the connection's output stream and must be closed before
                // it, so the gzip trailer is written into the body.
                GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream);
                try {
                    EncoderHolder encoderHolder = backend.dataEncoder;
                    LogBatch batch = request.body;
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipStream));
                    JsonEncoderConfig config = encoderHolder.config;
                    JsonBatchWriter batchWriter = new JsonBatchWriter(bufferedWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
                    batchWriter.add(batch);
                    batchWriter.finish();
                    // Flushing the writer pushes buffered characters into the compressor before
                    // the gzip stream is closed.
                    batchWriter.jsonWriter.flush();
                } catch (Throwable writeError) {
                    try {
                        gzipStream.close();
                    } catch (Throwable closeError) {
                        writeError.addSuppressed(closeError);
                    }
                    throw writeError;
                }
                gzipStream.close();
            } catch (Throwable streamError) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable closeError) {
                        streamError.addSuppressed(closeError);
                    }
                }
                throw streamError;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (ConnectException e) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new TransportResponse(500, null, 0);
        } catch (UnknownHostException e) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new TransportResponse(500, null, 0);
        } catch (EncodingFailure e) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new TransportResponse(400, null, 0);
        } catch (IOException e) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new TransportResponse(400, null, 0);
        }
        // Failures from here on, such as reading the status, are not mapped and propagate as
        // IOException to the caller.
        int responseCode = httpURLConnection.getResponseCode();
        String statusTag = TransportLog.tag("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", Integer.valueOf(responseCode)));
        }
        TransportLog.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Example: a 302 returns code 302 with the Location header parsed as a URL and a zero
        // delay; a missing or invalid header makes the URL constructor throw.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return new TransportResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0);
        }
        // Any other non-200 code is returned without a body read, with no URL and a zero delay.
        if (responseCode != 200) {
            return new TransportResponse(responseCode, null, 0);
        }
        InputStream inputStream = httpURLConnection.getInputStream();
        try {
            // The body is decompressed only when the server declares gzip encoding.
            InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
            try {
                // Only nextRequestMillis from the parsed response is kept; streams are closed
                // before returning.
                TransportResponse response = new TransportResponse(responseCode, null, LogResponseReader.read(new BufferedReader(new InputStreamReader(responseStream))).nextRequestMillis);
                if (responseStream != null) {
                    responseStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                return response;
            } catch (Throwable readError) {
                if (responseStream != null) {
                    try {
                        responseStream.close();
                    } catch (Throwable closeError) {
                        readError.addSuppressed(closeError);
                    }
                }
                throw readError;
            }
        } catch (Throwable responseError) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable closeError) {
                    responseError.addSuppressed(closeError);
                }
            }
            throw responseError;
        }
    }

    @Override
    public Object closeAsync(FutureCompleter callback) {
        // Returns a label string for the future, while the completer is resolved elsewhere: by job
        // completion, by the registry, or after shutdown.
        switch (kind) {
            case 0:
                ((kotlinx.coroutines.Job) target).invokeOnCompletion(new LambdaAdapter(1, callback));
                return "Job.asListenableFuture";
            case 1:
                CameraRegistry registry = (CameraRegistry) target;
                synchronized (registry.lock) {
                    // Stores the completer under the registry lock; this branch runs when the
                    // deinit future is created below, so the registry can resolve it once cameras
                    // finish releasing.
                    registry.deinitCompleter = callback;
                }
                return "CameraRepository-deinit";
            default:
                CameraRuntime runtime = (CameraRuntime) target;
                // Stops status monitoring, and touches rotation tracking only if its lazy value
                // exists, so shutdown does not create a tracker just to disable it.
                runtime.statusMonitor.stop();
                if (runtime.rotationMonitor.isInitialized()) {
                    RotationTracker tracker = runtime.rotationMonitor.getValue();
                    synchronized (tracker.lock) {
                        tracker.orientationListener.disable();
                        tracker.listeners.clear();
                        // Resetting to -1 marks the rotation as unknown for any later listener.
                        tracker.lastRotation = -1;
                    }
                }
                CameraRegistry cameraRegistry = runtime.cameraRegistry;
                PendingFuture shutdownFuture;
                synchronized (cameraRegistry.lock) {
                    // With no cameras, a pending deinit future is reused if present, otherwise an
                    // already-completed null future lets shutdown finish at once.
                    if (cameraRegistry.cameras.isEmpty()) {
                        shutdownFuture = cameraRegistry.deinitFuture;
                        if (shutdownFuture == null) {
                            shutdownFuture = CompletedFuture.NULL_RESULT;
                        }
                    } else {
                        shutdownFuture = cameraRegistry.deinitFuture;
                        if (shutdownFuture == null) {
                            // Creating the future runs the kind 1 branch above, which stores its
                            // completer on the registry; the future is cached so repeated
                            // shutdowns share it.
                            shutdownFuture = FutureAdapters.create(new MultiRoleHandler(1, cameraRegistry));
                            cameraRegistry.deinitFuture = shutdownFuture;
                        }
                        // Cameras stay tracked as releasing until their release future completes
                        cameraRegistry.releasingCameras.addAll(cameraRegistry.cameras.values());
                        for (ManagedCamera camera : cameraRegistry.cameras.values()) {
                            // Each camera's release completion notifies the registry on a direct
                            // executor, running on whatever thread completes the release.
                            camera.release().addListener(new DeferredCall(cameraRegistry, 7, camera), CallerExecutors.direct());
                        }
                        // The map is cleared only after every camera has been copied to the
                        // releasing set and given a listener.
                        cameraRegistry.cameras.clear();
                    }
                }
                // The caller's completer is handled on the runtime's executor once the shared
                // shutdown future completes.
                shutdownFuture.addListener(new DeferredCall(runtime, 9, callback), runtime.executor);
                return "CameraX shutdownInternal";
        }
    }

    @Override
    public void onComplete(PendingTask task) {
        // Kind 9 answers a location-services query; any other kind closes the barcode scanner held
        // as target once the task finishes.
        switch (kind) {
            case 9:
                ChannelResult result = ((LocationRequestState) target).result;
                if (!task.isSuccessful()) {
                    LocationErrorCode disabled = LocationErrorCode.locationServicesDisabled;
                    result.error(disabled.toString(), disabled.description(), null);
                    return;
                }
                LocationSettingsResult settings = (LocationSettingsResult) task.getResult();
                if (settings != null) {
                    LocationStates states = settings.response.states;
                    boolean networkLocationUsable = false;
                    // Either provider suffices: gpsUsable false with networkLocationUsable true
                    // still answers true; missing states count as unusable.
                    boolean gpsUsable = states != null && states.gpsUsable;
                    if (states != null && states.networkLocationUsable) {
                        networkLocationUsable = true;
                    }
                    result.success(gpsUsable || networkLocationUsable);
                    return;
                }
                // A successful task with a null result gets the same services-disabled error as a
                // failed task.
                LocationErrorCode disabledError = LocationErrorCode.locationServicesDisabled;
                result.error(disabledError.toString(), disabledError.description(), null);
                return;
            default:
                BarcodeScanner barcodeScanner = (BarcodeScanner) target;
                barcodeScanner.close();
                return;
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Kind 12 reports a position failure to the location listener; any other kind fails the
        // authorization task, carrying the exception message.
        switch (kind) {
            case 12:
                PositionCallback listener = (PositionCallback) target;
                Log.e("Geolocator", "Error trying to get last the last known GPS location");
                listener.onError(LocationErrorCode.errorWhileAcquiringPosition);
                return;
            default:
                AuthTask task = (AuthTask) target;
                AuthTasks.fail(task, new AuthFailure(AuthFailureType.AUTHORIZE_FAILURE, e.getMessage(), null));
                return;
        }
    }

    @Override
    public boolean setZoom(float zoomRatio) {
        // Returns false only when the session has no bound camera; with a camera it returns true
        // even if no camera control exists and the zoom is not applied.
        ScannerHost host = (ScannerHost) this.target;
        try {
            ScannerSession session = host.session;
            BoundCamera camera = session.camera;
            if (camera == null) {
                throw new CameraMissingException();
            }
            CameraControlHandle control = camera.getCameraControl();
            if (control != null) {
                ((CameraZoomControl) control).setZoomRatio(zoomRatio);
            }
            return true;
        } catch (CameraMissingException e) {
            return false;
        }
    }

    @Override
    public Object then(PendingTask task) {
        TopicOperationQueue tokenSource = (TopicOperationQueue) this.target;
        // Only a failed task whose exception message contains the FID_ALREADY_USED marker triggers
        // recovery; null or empty messages skip it.
        if (!task.isSuccessful() && task.getException() != null && !TextUtils.isEmpty(task.getException().getMessage()) && task.getException().getMessage().contains("FID_ALREADY_USED:")) {
            Log.w("FirebaseMessaging", "FID_ALREADY_USED Detected. Retrying with FID cache clearing!");
            ((InstallationsImpl) tokenSource.mirrorMode).fidCache.getFile().delete();
            return tokenSource.requestTokenSync();
        }
        // Any other outcome, success or a different failure, is passed through unchanged.
        return task;
    }

    @Override
    public Object applyVoid(Object value) {
        // Calls the wrapped function for its effect only and returns null regardless of its
        // result.
        Void unused = (Void) ((kotlin.jvm.functions.Function1) this.target).invoke(value);
        return null;
    }
}
