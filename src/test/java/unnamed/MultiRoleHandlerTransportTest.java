/*
 * Tests MultiRoleHandler, whose integer role picks what a call does with the wrapped object:
 * counting requests, dispatching results, answering key events, handling location settings and
 * positions, reporting task failures, uploading log batches and running API calls. The test class
 * itself implements the channel-result, position, key-reply and Function1 callbacks, each
 * appending what it receives to log, so every test ends by comparing log with an ordered list. The
 * upload test runs a local HTTP server that reads the status, reply, gzip and headers fields, so
 * changing them between posts changes the next response.
 */
package unnamed;

import static org.junit.Assert.*;

import android.location.*;
import android.os.*;
import com.google.android.gms.common.internal.a;
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.zip.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MultiRoleHandlerTransportTest implements ChannelResult, PositionCallback, KeyEventReplyHandler, kotlin.jvm.functions.Function1<Object, Object> {
    List<Object> log = new ArrayList<>();
    Location fix = new Location("gps");
    public void success(Object v) { log.add(v); }
    public void error(String code, String msg, Object details) { log.add(code + "|" + msg + "|" + details); }
    public void notImplemented() {}
    public void onPosition(Location l) { log.add(l); }
    public void onError(LocationErrorCode c) { log.add(c); }
    public void onHandled(boolean h) { log.add(h); }
    public Object invoke(Object v) { log.add(v); return null; }

    @Test public void count() {
        var d = new RequestDispatcher(CallerExecutors.direct());
        // The request body observes activeCount 1 while it runs, and the count returns to 0
        // afterwards.
        new MultiRoleHandler(0, d).incrementRequestCount(new DispatchRequest(() -> log.add(d.activeCount)));
        assertEquals(List.of(1, 0), List.of(log.get(0), d.activeCount));
    }

    @Test public void resultFn() {
        // Each of these six roles hands the dispatched value to one of this class's callbacks, so
        // log holds six "v".
        for (int k : new int[] {4, 5, 6, 7, 13, 2}) new MultiRoleHandler(k, this).dispatchResult("v");
        assertEquals(Collections.nCopies(6, "v"), log);
    }

    @Test public void resultSettings() {
        var lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // The settings callback starts location requests on provider "gps". The simulated fix
        // arrives only after the main looper is idled.
        new MultiRoleHandler(10, new LocationSettingsCallback(lm, "gps", this)).dispatchResult(new LocationSettingsResult(null));
        Shadows.shadowOf(lm).simulateLocation(fix);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(fix), log);
    }

    @Test public void resultPosition() {
        new MultiRoleHandler(11, this).dispatchResult(fix);
        assertEquals(List.of(fix), log);
    }

    @Test public void keyReply() {
        // The outer handler forwards each reply to the inner one, which reports true only for a
        // JSON object with handled true. A null reply and a missing key both give false.
        for (Object reply : new Object[] {new org.json.JSONObject(Map.of("handled", true)), null, new org.json.JSONObject()}) new MultiRoleHandler(0, new MultiRoleHandler(0, this)).handleKeyEventResult(reply);
        assertEquals(List.of(true, false, false), log);
    }

    @Test public void settingsCheck() {
        // The first two results log true and false. A failed task and a null result both report
        // the disabled-location-services error.
        for (Object result : new Object[] {new LocationSettingsResult(new LocationSettingsResponse(new LocationStates(false, true))), new LocationSettingsResult(new LocationSettingsResponse(null)), new Exception(), null}) {
            var task = new TaskImpl();
            if (result instanceof Exception failure) task.setException(failure); else task.setResult(result);
            new MultiRoleHandler(9, new LocationRequestState(this)).onComplete(task);
        }
        String e = "LOCATION_SERVICES_DISABLED|Location services are disabled.|null";
        assertEquals(List.of(true, false, e, e), log);
    }

    @Test public void positionFailed() {
        new MultiRoleHandler(12, this).onFailure(new Exception());
        assertEquals(List.of(LocationErrorCode.errorWhileAcquiringPosition), log);
    }

    @Test public void authFailed() {
        // The failure's message becomes the message of an AUTHORIZE_FAILURE error with null
        // details.
        new MultiRoleHandler(3, new AuthTask(this)).onFailure(new Exception("denied"));
        assertEquals(List.of("AUTHORIZE_FAILURE|denied|null"), log);
    }

    @Test public void applyVoid() {
        // applyVoid passes the value to invoke and returns null.
        assertNull(new MultiRoleHandler(0, this).applyVoid("x"));
        assertEquals(List.of("x"), log);
    }

    /**
     * These fields are shared between post and the server handler and are changed between calls in
     * upload.
     */
    JsonEncoderConfig config = new JsonEncoderConfig(true);
    int status = 200, port;
    String reply = "{\"nextRequestWaitMillis\":1000}", body;
    boolean gzip = true;
    Headers headers;

    void post(String apiKey) throws IOException {
        var r = new MultiRoleHandler(0, new TransportBackend(new EncoderHolder(config), 5000))
                .postRequest(new TransportRequest(new URL("http://127.0.0.1:" + port + "/log"), new LogBatch(List.of("a", "b")), apiKey));
        // Records status code, redirect URL and next-request delay as one string per post.
        log.add(r.code + " " + r.redirectUrl + " " + r.nextRequestMillis);
    }

    @Test public void upload() throws IOException {
        // The encoder writes requests and a null "skipped" field. With this config the body omits
        // the null field, as the assertion shows.
        config.objectEncoders.put(LogBatch.class, (v, c) -> {
            ((EncoderContext) c).add("requests", ((LogBatch) v).requests);
            ((EncoderContext) c).add("skipped", null);
        });
        var server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            headers = ex.getRequestHeaders();
            // The request body arrives gzip-compressed with a matching Content-Encoding header, so
            // it is read through GZIPInputStream.
            body = new String(new GZIPInputStream(ex.getRequestBody()).readAllBytes());
            ex.getResponseHeaders().set("Location", "http://example.org/x");
            if (gzip) ex.getResponseHeaders().set("Content-Encoding", "gzip");
            ex.sendResponseHeaders(status, 0);
            // The reply is gzip-compressed only when gzip is set, matching the header above.
            try (OutputStream o = gzip ? new GZIPOutputStream(ex.getResponseBody()) : ex.getResponseBody()) { o.write(reply.getBytes()); }
        });
        server.start();
        port = server.getAddress().getPort();
        post("k");
        assertEquals("{\"requests\":[\"a\",\"b\"]} gzip k", body + " " + headers.getFirst("Content-Encoding") + " " + headers.getFirst("X-Goog-Api-Key"));
        gzip = false;
        // A wait given as the string "250" is still read as 250 ms.
        reply = "{\"nextRequestWaitMillis\":\"250\"}";
        post(null);
        assertFalse(headers.containsKey("X-Goog-Api-Key"));
        // A reply without nextRequestWaitMillis throws IOException, so nothing is logged for this
        // post.
        reply = "{}"; assertThrows(IOException.class, () -> post("k"));
        status = 302; post("k");
        status = 503; post("k");
        config.objectEncoders.clear(); post("k");
        server.stop(0); post("k");
        // 302 exposes the Location header as redirect with delay 0, and 503 gives delay 0. With no
        // encoders the post is logged as 400, and against the stopped server it is logged as 500.
        assertEquals(List.of("200 null 1000", "200 null 250", "302 http://example.org/x 0", "503 null 0", "400 null 0", "500 null 0"), log);
    }

    a client = new a();
    ApiCallRunner runner(Exception toThrow) {
        return new ApiCallRunner(new PendingResultHolder() {
            { a(s -> log.add(s.getStatusCode() + " " + s.getStatusMessage())); }
            public void execute(a client) throws RemoteException {
                log.add(client);
                if (toThrow instanceof RemoteException remote) throw remote;
                if (toThrow != null) throw (RuntimeException) toThrow;
            }
        });
    }

    @Test public void apiCall() {
        for (Exception e : new Exception[] {null, new RemoteException("x"), new IllegalArgumentException("bad"), new DeadObjectException("gone")})
            try { runner(e).runRequest(new ClientRequest(client)); } catch (DeadObjectException rethrown) { log.add("rethrown"); }
        var runner = runner(null);
        var state = new ClientState();
        runner.registerResult(state, true);
        assertEquals(Map.of(runner.holder, true), state.pendingResults);
        runner.setFailure(new com.google.android.gms.common.api.Status(7, "s", null, null));
        // registerResult records the holder; setFailure logs "7 s" and removes it, and the later
        // fail logs nothing.
        assertTrue(state.pendingResults.isEmpty());
        runner.fail(new Exception());
        assertEquals(List.of(client, client, "8 x", client, "10 IllegalArgumentException: bad", client, "8 gone", "rethrown", "7 s"), log);
    }

    Object proto(int operation) { return new ProtoMessage().dynamicMethod(operation, null); }
    @Test public void proto() {
        var def = proto(6);
        var s = (MessageSupplier) proto(5);
        // Operation 1 gives byte 1, operations 2 and 7 give null, 3 gives message info over the
        // default instance, 5 gives a supplier of kind 29, and 6 gives the default instance.
        assertEquals(Arrays.asList((byte) 1, null, null, def, 29, def), Arrays.asList(proto(1), proto(2), proto(7), ((RawMessageInfo) proto(3)).defaultInstance, s.kind, s.defaultInstance));
        // Operation 4 builds a new instance rather than returning the default.
        assertNotSame(def, (ProtoMessage) proto(4));
    }

    @Test public void encoderConfigs() {
        // All four configs throw ClassCastException when asked to encode a String with a null
        // context.
        for (ConfigModule c : List.of(ClientInfoEncoderConfig.INSTANCE, EventEncoderConfig.INSTANCE, MetricEncoderConfig.INSTANCE, SessionEncoderConfig.INSTANCE)) assertThrows(ClassCastException.class, () -> c.encode("x", null));
    }
}
