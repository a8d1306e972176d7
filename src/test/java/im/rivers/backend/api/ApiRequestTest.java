/*
 * Starts two HttpServer instances on the REST and task ports. Each records every request as one
 * line in a shared queue and answers with whatever status and body the test last set. Each test
 * drives a real API call through failure(), which pumps the paused main looper until the listener
 * finishes, then checks the recorded line or the ApiException it got. Setup stores credentials and
 * strips any cached Authorization from BaseApiRequest's static default headers by reflection, so
 * the Basic header is built from those credentials. Teardown puts the saved headers back and stops
 * both servers.
 */
package im.rivers.backend.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.Headers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import im.rivers.backend.BackendApplication;
import im.rivers.backend.util.CommonUtils;

/**
 * What the REST and task clients send and how they read replies, against a small server in the
 * test on the ports that HOST_URL and TASKULU_HOST_URL name (localhost:8080 and :8081).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = BackendApplication.class)
public class ApiRequestTest {

    private HttpServer rest;
    private HttpServer tasks;
    /** "METHOD path?decoded-query Authorization" of each request the servers got. */
    private final BlockingQueue<String> seen = new LinkedBlockingQueue<>();
    /**
     * Written by the tests and read on the server's own thread when it answers, hence volatile;
     * the defaults answer 200 with an empty JSON object.
     */
    private volatile int replyCode = 200;
    private volatile String replyBody = "{}";
    /**
     * The default headers as they were before the test; stop() restores them so later tests in the
     * same process see them unchanged.
     */
    private Headers savedHeaders;

    @Before
    public void start() throws Exception {
        rest = serve(8080);
        tasks = serve(8081);
        // commit() writes synchronously, so the credentials are in place before the first call
        // below.
        CommonUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("username", "u1001").putString("passowrd", "pw1").commit();
        // The Basic header is kept for the process once made; clear it so this test's credentials
        // are the ones read.
        savedHeaders = BaseApiRequest.getDefaultHeaders();
        setDefaultHeaders(savedHeaders.newBuilder().removeAll("Authorization").build());
    }

    @After
    public void stop() throws Exception {
        setDefaultHeaders(savedHeaders);
        // A delay of 0 stops each server at once, freeing ports 8080 and 8081 for the next test's
        // serve().
        rest.stop(0);
        tasks.stop(0);
    }

    @Test
    public void errorEnvelopeIsReadAndReplyWithoutBodyFallsBackToTheStatus() throws Exception {
        // A JSON envelope with an errorCode is parsed into getApiError(), and its errorMsg becomes
        // the exception's message.
        replyCode = 403;
        replyBody = "{\"errorCode\":403,\"errorMsg\":\"Too many codes\"}";
        ApiException error = failure(l -> RiversApi.getInstance(RuntimeEnvironment.getApplication()).fetchRoster(l, "u1001", null));
        assertEquals(403, (int) error.getApiError().getErrorCode());
        assertEquals("Too many codes", error.getMessage());

        // Without errorCode the envelope is not read as an API error. getApiError() is null, and
        // the message is the HTTP reason phrase for 500 even though errorMsg is present.
        replyCode = 500;
        replyBody = "{\"errorMsg\":\"no code\"}";
        error = failure(l -> RiversApi.getInstance(RuntimeEnvironment.getApplication()).fetchRoster(l, "u1001", null));
        assertNull(error.getApiError());
        assertEquals(500, error.getCode());
        assertEquals("Internal Server Error", error.getMessage());

        // An empty body makes serve() send length -1, so the reply has no body at all; the message
        // again falls back to the reason phrase.
        replyCode = 404;
        replyBody = "";
        error = failure(l -> RiversApi.getInstance(RuntimeEnvironment.getApplication()).fetchRoster(l, "u1001", null));
        assertEquals(404, error.getCode());
        assertEquals("Not Found", error.getMessage());
    }

    @Test
    public void basicAuthorizationComesFromTheStoredCredentials() throws Exception {
        // The reply is the default 200 with {}, and the call's outcome is ignored; only the
        // request line the server recorded is checked.
        failure(l -> RiversApi.getInstance(RuntimeEnvironment.getApplication()).fetchRoster(l, "u1001", null));
        String basic = "Basic " + Base64.getEncoder().encodeToString("u1001:pw1".getBytes(StandardCharsets.UTF_8));
        // failure() has already waited for the listener, so the line is in the queue. The expected
        // value is Base64 of the stored username and password joined by a colon.
        assertEquals("GET /contact-service/river/v2/roster/user/u1001 " + basic, seen.take());
    }

    @Test
    public void syncAndSearchUrlsCarryTheirQueryValues() throws Exception {
        RiversApi api = RiversApi.getInstance(RuntimeEnvironment.getApplication());
        // Each call is matched against its own recorded line, and startsWith skips the
        // Authorization part at the end. Queries are compared after URL decoding, so the
        // timestamp's colons appear raw.
        failure(l -> api.fetchPeerMessages("u1001", "u1002", "2020-01-02T03:04:05Z", "BEFORE", l));
        assertTrue(seen.take().startsWith("GET /message-sync/services/p2p/msgsync/v2/users/u1001/peers/u1002?limit=100&order=BEFORE&time=2020-01-02T03:04:05Z "));
        // A null time leaves the time parameter out entirely, unlike the call above.
        failure(l -> api.syncGroupTopic("u1001", "g5", "t1", null, "AFTER", l));
        assertTrue(seen.take().startsWith("GET /message-sync/services/group/msgsync/v2/users/u1001/groups/g5/topics/t1?limit=100&order=AFTER "));
        // The conversation JID is cut at '@' to ci=g5 and the topic goes in ti. sz=50 is not an
        // argument, so the page size comes from the API itself.
        failure(l -> RiversApi.searchTopicLinks(l, 0, "g5@groupchat.messaging.example", "t1", "1577934245000"));
        assertTrue(seen.take().startsWith("GET /api/search/imagedoclink?fm=0&sz=50&ci=g5&ti=t1&dt=1577934245000&td=link "));
        // The two numbers become fm=20 and sz=10 in that order, and the search text goes in bd.
        failure(l -> RiversApi.searchPeerMessages("u1001", "u1002", 20, 10, "hello", l));
        assertTrue(seen.take().startsWith("GET /user/u1001/p2p/peers/u1002?fm=20&sz=10&st=timestamp&bd=hello "));
    }

    @Test
    public void taskListQueryNamesArchivedAndAssignees() throws Exception {
        // The group id is the JID's local part, 5. The first list goes out as assigned_user_ids[]
        // and the second as assigner_user_ids[], each entry followed by '&', including the last.
        failure(l -> TaskApi.getInstance(RuntimeEnvironment.getApplication()).getTasks("5@groupchat.messaging.example", "t1", false,
                Collections.singletonList("u1002"), Collections.singletonList("u1001"), (ApiListener) l));
        assertTrue(seen.take().startsWith("GET /api/tasks?group_id=5&topic_id=t1&archived=false&assigner_user_ids[]=u1001&assigned_user_ids[]=u1002& "));
    }

    private HttpServer serve(int port) throws Exception {
        // A backlog of 0 lets the system choose its default. The single context at "/" catches
        // every path, so every request either client makes is recorded.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            // The raw path keeps any percent-encoding while the query is decoded, which is the
            // form the tests' expected lines use; a missing Authorization header is recorded as
            // the text null.
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath()
                    + (query == null ? "" : "?" + URLDecoder.decode(query, "UTF-8"))
                    + " " + ex.getRequestHeaders().getFirst("Authorization"));
            byte[] body = replyBody.getBytes(StandardCharsets.UTF_8);
            // -1 tells HttpServer there is no body, while 0 would mean a chunked body of unknown
            // length, so an empty reply must use -1.
            ex.sendResponseHeaders(replyCode, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /**
     * Lets the call lambdas throw checked exceptions, which the JDK's functional interfaces don't
     * allow.
     */
    private interface Send {
        void run(BaseApiListener listener) throws Exception;
    }

    /** Runs the call and waits for its listener; the error it got, or null on success. */
    private static ApiException failure(Send call) throws Exception {
        // One-element arrays let the anonymous listener set values that the enclosing method reads
        // afterwards.
        final ApiException[] error = new ApiException[1];
        final boolean[] done = new boolean[1];
        call.run(new BaseApiListener() {
            @Override
            public void handleSuccess(Object o) {
                done[0] = true;
            }

            @Override
            public void onBeforeError(ApiException apiError) {
                // Only stores the exception; done stays false here, so the wait ends on
                // handleSuccess or handleError.
                error[0] = apiError;
            }

            @Override
            public void handleError(String errorMessage) {
                done[0] = true;
            }
        });
        // The looper is paused, so posted listener callbacks run only when idle() drains it.
        // Polling every 20 ms with a 10-second limit gives the HTTP thread time to reply, and it
        // fails the test instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!done[0]) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Null when the wait ended with no error stored.
        return error[0];
    }

    private static void setDefaultHeaders(Headers headers) throws Exception {
        // setAccessible allows writing the field even if it is not public, and a null target sets
        // it as a static field.
        Field field = BaseApiRequest.class.getDeclaredField("defaultHeaders");
        field.setAccessible(true);
        field.set(null, headers);
    }
}
