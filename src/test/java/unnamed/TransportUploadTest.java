package unnamed;

import static org.junit.Assert.*;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.util.List;
import java.util.zip.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransportUploadTest {
  final JsonEncoderConfig config = new JsonEncoderConfig(true);
  HttpServer server;
  volatile int status = 200, posts, port;
  volatile String reply = "{\"nextRequestWaitMillis\":1000}", body;
  volatile boolean gzip = true;
  volatile Headers headers;

  @Before public void start() throws IOException {
    config.objectEncoders.put(LogBatch.class, (v, c) -> {
      ((EncoderContext) c).add("requests", ((LogBatch) v).requests);
      ((EncoderContext) c).add("skipped", null);
    });
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      headers = ex.getRequestHeaders();
      body = new String(new GZIPInputStream(ex.getRequestBody()).readAllBytes());
      posts++;
      ex.getResponseHeaders().set("Location", "http://example.org/x");
      if (gzip) ex.getResponseHeaders().set("Content-Encoding", "gzip");
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try (OutputStream o = gzip ? new GZIPOutputStream(out) : out) { o.write(reply.getBytes()); }
      ex.sendResponseHeaders(status, status == 200 ? out.size() : -1);
      out.writeTo(ex.getResponseBody());
      ex.close();
    });
    server.start();
    port = server.getAddress().getPort();
  }

  @After public void stop() { server.stop(0); }

  String post(String apiKey) throws IOException {
    URL url = new URL("http://127.0.0.1:" + port + "/log");
    TransportResponse r = new MultiRoleHandler(0, new TransportBackend(new EncoderHolder(config), 5000))
        .postRequest(new TransportRequest(url, new LogBatch(List.of("a", "b")), apiKey));
    return r.code + " " + r.redirectUrl + " " + r.nextRequestMillis;
  }

  @Test public void upload() throws IOException {
    assertEquals("200 null 1000", post("k"));
    assertEquals("{\"requests\":[\"a\",\"b\"]}", body);
    assertEquals(List.of("datatransport/3.1.9 android/", "gzip", "application/json", "gzip", "k"), List.of("User-Agent",
        "Content-Encoding", "Content-Type", "Accept-Encoding", "X-Goog-Api-Key").stream().map(headers::getFirst).toList());
  }

  @Test public void uploadMistakes() throws IOException {
    status = 302;
    assertEquals("302 http://example.org/x 0", post("k"));
    status = 503;
    assertEquals("503 null 0", post("k"));
    status = 200;
    gzip = false;
    reply = "{\"nextRequestWaitMillis\":\"250\"}";
    assertEquals("200 null 250", post(null));
    assertFalse(headers.containsKey("X-Goog-Api-Key"));
    reply = "{}";
    assertThrows(IOException.class, () -> post("k"));
    config.objectEncoders.clear();
    assertEquals("400 null 0", post("k"));
    assertEquals(4, posts);
    try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) { port = s.getLocalPort(); }
    assertEquals("500 null 0", post("k"));
  }
}
