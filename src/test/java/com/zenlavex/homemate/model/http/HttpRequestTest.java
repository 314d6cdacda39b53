/*
 * Runs a local HTTP server and points the music and API hosts at it. It then checks the Volley
 * client, the ad click reporter and the location upload against that server. The handler records
 * each request's query string under its path and picks a reply by path: a music status list, a
 * failure with status 7, or a plain success. Callbacks store a code in result[0] and data or a
 * message in result[1]. answer() waits for the code and clears it, so the requests in one test
 * must run one after another.
 */
package com.zenlavex.homemate.model.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zenlavex.common.http.HttpCallBack;
import com.zenlavex.common.http.HttpResult;
import com.zenlavex.homemate.core.StandIn;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.model.AdClickReporter;
import com.zenlavex.homemate.model.UploadLocationRequest;
import com.zenlavex.homemate.model.music.MusicServiceStatusQueryRequest;
import com.zenlavex.homemate.session.SessionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** HTTP against a local server: Volley (UTF-8 bodies, status and errors), the ad click report and the location upload. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    /**
     * Maps request path to its raw query string; the server's handler thread writes it and the
     * test thread reads it, hence the concurrent map.
     */
    private final Map<String, String> queries = new ConcurrentHashMap<>();
    /**
     * Slot 0 holds the callback's code (0 on success), slot 1 the parsed data or the failure
     * message.
     */
    private final Object[] result = new Object[2];
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back from getAddress when
        // URLs are built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // String.valueOf turns a missing query into the text "null" rather than a null map
            // value.
            queries.put(path, String.valueOf(exchange.getRequestURI().getQuery()));
            // Paths ending in queryServiceStatus get a one-item status list with a non-ASCII name;
            // paths ending in fail get status 7 with a message; all others get errorCode 0.
            String body = path.endsWith("queryServiceStatus")
                    ? "{\"status\":0,\"data\":[{\"status\":1,\"musName\":\"晚安曲\"}]}"
                    : path.endsWith("fail") ? "{\"status\":7,\"message\":\"no service\"}" : "{\"errorCode\":0,\"errorMessage\":\"ok\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // no charset in the header: the body is still read as UTF-8
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        BaseHttpRequest.setHost(RuntimeEnvironment.getApplication(), BaseHttpRequest.HOST_MUSIC, base);
        BaseHttpRequest.setHost(RuntimeEnvironment.getApplication(), BaseHttpRequest.HOST_API, base);
        // A saved login supplies the userId user-1 that the music and ad requests are expected to
        // send.
        SessionUtil.saveLogin(RuntimeEnvironment.getApplication(), "user-1", "ann@example.com", "pw1", "token-1");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Generic callback that maps success to code 0 with the result's data, and failure to its
     * error code with the message.
     */
    private <T> HttpCallBack<T> callBack() {
        return new HttpCallBack<T>() {
            @Override
            public void onSuccess(HttpResult<T> httpResult) {
                result[1] = httpResult.getData();
                result[0] = 0;
            }

            @Override
            public void onFail(int errorCode, String msg) {
                result[1] = msg;
                result[0] = errorCode;
            }
        };
    }

    /**
     * Waits for a code in slot 0 and clears it so the next request's answer is not confused with
     * this one.
     */
    private Object answer() throws Exception {
        Object r = StandIn.until(() -> result[0]);
        result[0] = null;
        return r;
    }

    @Test
    public void musicStatusQueryParsesUtf8DataAndReportsFailures() throws Exception {
        new MusicServiceStatusQueryRequest("hub1").setHttpCallBack(callBack()).request();
        assertEquals(0, answer());
        // The data comes back as a list of MusicStatus; the name must match the UTF-8 text the
        // server sent.
        MusicStatus status = ((List<MusicStatus>) result[1]).get(0);
        assertEquals("晚安曲", status.getMusName());
        String query = queries.get("/music/queryServiceStatus");
        assertTrue(query, query.contains("uid=hub1") && query.contains("userId=user-1"));

        new VolleyHttpClient().get("http://127.0.0.1:" + server.getAddress().getPort() + "/fail",
                new android.os.Bundle(), MusicStatus.class, callBack());
        assertEquals(7, answer());
        assertEquals("no service", result[1]);

        // The port is saved before the server stops, so a request can be aimed at an address where
        // nothing answers.
        int port = server.getAddress().getPort();
        server.stop(0);
        new VolleyHttpClient().get("http://127.0.0.1:" + port + "/gone", new android.os.Bundle(), MusicStatus.class, callBack());
        // With no server listening, the client is expected to report the failure as code 400.
        assertEquals(400, answer());
    }

    @Test
    public void adClickAndLocationAreReportedToTheApiServer() throws Exception {
        AdClickReporter reporter = new AdClickReporter();
        reporter.setListener((errorNo, errorStr) -> result[0] = errorNo);
        reporter.sendClick("ad9", AdClickReporter.KEY_MAIN_MESSAGE);
        assertEquals(0, answer());
        // The query must hold these fields in this order, with clickTime as digits only;
        // KEY_MAIN_MESSAGE is sent as viewId=mainMessage.
        assertTrue(queries.get("/uploadAdvClick"), queries.get("/uploadAdvClick")
                .matches("userId=user-1&advId=ad9&viewId=mainMessage&clickTime=\\d+"));

        new UploadLocationRequest() {
            @Override
            public void onUploadResult(int errorCode, String errorMessage) {
                result[0] = errorCode;
            }
        }.uploadLocation("ann@example.com", "token-1", "113.9", "22.5", "CN", "GD", "SZ", 8, 0);
        assertEquals(0, answer());
        // The coordinates must appear as longitude then latotide, in that spelling and with the
        // values given.
        assertTrue(queries.get("/uploadLocation"), queries.get("/uploadLocation").contains("longitude=113.9&latotide=22.5"));
    }
}
