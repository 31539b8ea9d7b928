/*
 * Starts a local HTTP server on a free port, points the gwei.server property at it, and checks
 * that Kalle sends requests built from full addresses to that server with path and query kept. The
 * handler records the method and URI and answers with the JSON in reply, which each test sets
 * before sending. perform blocks the test thread while pumping the main looper, so a callback
 * posted to the main thread can run and fill response.
 */
package com.zenvabex.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zenvabex.common.http.JsonConverter;
import com.zenvabex.common.http.SimpleCallback;
import com.zenvabex.common.net.simple.SimpleResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Kalle sends the app's full addresses to the server that gwei.server names, and reads its replies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KalleTest {

    private HttpServer server;
    private String requested;
    private String reply;
    private SimpleResponse<Map<String, String>, String> response;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; the real port is read back from getAddress
        // when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requested = exchange.getRequestMethod() + " " + exchange.getRequestURI();
            // reply is read at request time, so each test sets it before calling perform.
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set before any request, since every request in these tests is sent to the server this
        // property names.
        System.setProperty("gwei.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        Application app = RuntimeEnvironment.getApplication();
        // setConfig is a static call, so each setUp installs the JSON converter again.
        Kalle.setConfig(KalleConfig.newBuilder().converter(new JsonConverter(app)).build());
    }

    @After
    public void tearDown() {
        // Cleared so that later tests are not pointed at a stopped server.
        System.clearProperty("gwei.server");
        server.stop(0);
    }

    private void perform(Kalle request) throws InterruptedException {
        request.perform(new SimpleCallback<Map<String, String>>() {
            @Override
            public void onResponse(SimpleResponse<Map<String, String>, String> simpleResponse) {
                response = simpleResponse;
            }
        });
        // Polls up to 500 times at 10 ms each, about 5 s in total, idling the main looper every
        // round. On timeout response stays null and the assertions fail.
        for (int i = 0; i < 500 && response == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void foreignAddressGoesToTheSettingServer() throws Exception {
        reply = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"footprint_id\":\"7\"}}";
        perform(Kalle.get("https://api-host.example/publicapi/footprint/footprint_info").param("footprint_id", 7));
        // The foreign host is dropped: only the path and query reach the local server, with the
        // int parameter written as 7.
        assertEquals("GET /publicapi/footprint/footprint_info?footprint_id=7", requested);
        assertTrue(response.isSucceed());
        assertEquals("7", response.succeed().get("footprint_id"));
    }

    @Test
    public void serverRefusalIsAFailedResponseWithItsMessage() throws Exception {
        // The same kind of reply with code 1 instead of 200 must turn into a failure that carries
        // msg.
        reply = "{\"code\":1,\"msg\":\"请先登录\"}";
        perform(Kalle.post("https://api-host.example/publicapi/users/addfollow").param("follow_member_id", 3));
        // POST parameters are not in the URI, so only the method and path are compared.
        assertEquals("POST /publicapi/users/addfollow", requested);
        assertFalse(response.isSucceed());
        assertEquals("请先登录", response.failed());
    }
}
