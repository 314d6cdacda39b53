package com.zenlavex.homemate.util;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;

/** ServerApi and HttpPostUtil against an HTTP server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Reading the bytes as ISO-8859-1 keeps them unchanged, and URLDecoder then decodes
            // the %XX sequences as GBK. A form encoded in UTF-8 would not equal name=客厅.
            String form = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1"), "GBK");
            String reply = "POST".equals(exchange.getRequestMethod()) ? (form.equals("name=客厅") ? "0" : "1")
                    : exchange.getRequestURI().getQuery() + "\nend";
            byte[] body = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/bad") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** A GET returns the reply's lines joined; a request that cannot connect returns "". */
    @Test
    public void httpGetReadsReply() {
        assertEquals("a=1&b=2end", ServerApi.httpGet(url + "/log?a=1&b=2"));
        assertEquals("", ServerApi.httpGet("http://127.0.0.1:1/log"));
    }

    /** A GBK form answered "0" gives 1, any other answer 2, a status other than 200 gives 3. */
    @Test
    public void postFormResults() {
        assertEquals(1, HttpPostUtil.postForm(Collections.singletonMap("name", "客厅"), url + "/form"));
        assertEquals(2, HttpPostUtil.postForm(Collections.singletonMap("name", "x"), url + "/form"));
        assertEquals(3, HttpPostUtil.postForm(Collections.singletonMap("name", "客厅"), url + "/bad"));
    }
}
