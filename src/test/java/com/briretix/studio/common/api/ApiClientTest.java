/*
 * Drives FollowApi against a local MockWebServer that is started fresh for each test, with
 * AppConfigManager pointed at that server and given fixed device details. Each test queues canned
 * answers, which the server hands out one per request in the order they were queued. It then calls
 * FollowApi on the test thread and checks what comes back: the parsed data, null, or the exception
 * thrown. The first test also reads the recorded request to check its query parameters and to
 * recompute its x-sign header. The retry test counts requests, so an extra or missing attempt
 * would shift every later answer.
 */
package com.briretix.studio.common.api;

import android.app.Application;
import android.content.Context;

import com.briretix.studio.common.api.config.AppConfigManager;
import com.briretix.studio.common.api.exception.JsonFormatException;
import com.briretix.studio.common.api.exception.NetworkErrorException;
import com.briretix.studio.common.api.exception.NoDataException;
import com.briretix.studio.common.api.model.ApiResponseList;
import com.briretix.studio.common.api.model.ApiResponseObj;
import com.briretix.studio.common.api.model.TokenInvalidEvent;
import com.briretix.studio.common.api.util.SignUtils;
import com.briretix.studio.common.utils.NetworkUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import asia.wemeet.videochat.api.FollowApi;
import asia.wemeet.videochat.model.FollowStatus;
import asia.wemeet.videochat.model.UserModel;
import de.greenrobot.event.EventBus;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The request chain that every server call takes: the parameters and signature a request carries
 * and how answers are parsed, through an app Api class as the presenters call it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {

    private final MockWebServer server = new MockWebServer();
    private Context context;
    private FollowApi api;

    @Before
    public void setUp() throws Exception {
        server.start();
        context = RuntimeEnvironment.getApplication();
        String host = server.url("/").toString();
        AppConfigManager.getInstance().setApiUrl(host.substring(0, host.length() - 1)).setDeviceId("device-1")
                .setVersionCode("1").setNetworkOperator("40410").setNetworkType("WIFI")
                .setDeviceName("Maker Phone").setOsVersion("13");
        api = new FollowApi(context);
    }

    @After
    public void tearDown() throws Exception {
        // Shutting down after every test means answers left in one test's queue never reach the
        // next test.
        server.shutdown();
    }

    private void answer(String body) {
        // Each queued answer serves exactly one request, in the order queued.
        server.enqueue(new MockResponse().setBody(body));
    }

    @Test
    public void requestCarriesDefaultParametersAndSignature() throws Exception {
        answer("{\"code\":\"0\",\"msg\":\"ok\",\"data\":3}");

        // The call runs synchronously and returns the parsed response, so the recorded request can
        // be taken right after it.
        ApiResponseObj<Integer> response = api.follow("u1", "u2");

        assertTrue(SignUtils.isSuccess(response));
        assertEquals(Integer.valueOf(3), response.data);
        RecordedRequest request = server.takeRequest();
        HttpUrl url = request.getRequestUrl();
        assertEquals("/user/follow/follow", url.encodedPath());
        assertEquals("u1", url.queryParameter("account_id"));
        assertEquals("u2", url.queryParameter("follow_account"));
        assertEquals("device-1", url.queryParameter("udid"));
        assertEquals("1", url.queryParameter("app_ver"));
        assertEquals("40410", url.queryParameter("sp"));
        assertEquals("WIFI", url.queryParameter("net"));
        // dinfo is the device name and the OS version joined by a comma.
        assertEquals("Maker Phone,13", url.queryParameter("dinfo"));
        assertNotNull(url.queryParameter("api_key"));
        assertNotNull(url.queryParameter("nonce"));
        assertTrue(Long.parseLong(url.queryParameter("ts")) > 0);
        assertNull(url.queryParameter("access_token"));
        // x-sign: HMAC-SHA256 of path?query|network type, keyed with the api_key, in hex.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(url.queryParameter("api_key").getBytes("UTF-8"), "HmacSHA256"));
        // getPath holds the path and the query exactly as sent, so the signature covers every
        // parameter, nonce and ts included. The network type is read through NetworkUtil, so the
        // check holds whatever value it gives under Robolectric.
        byte[] sign = mac.doFinal((request.getPath() + "|" + NetworkUtil.getNetworkType(context)).getBytes("UTF-8"));
        // A BigInteger with signum 1 reads the 32 digest bytes as unsigned, and %064x pads the
        // result to 64 hex digits. A digest whose first byte is 0x0a therefore gives "0a…" rather
        // than "a…".
        assertEquals(String.format("%064x", new BigInteger(1, sign)), request.getHeader("x-sign"));
    }

    @Test
    public void parsesListsObjectsAndRefusesEmptyOrBadBodies() {
        answer("{\"code\":\"0\",\"msg\":\"\",\"data\":[{\"account_id\":\"a\"},{\"account_id\":\"b\"}]}");
        ApiResponseList<UserModel> list = api.getFollowing("u1");
        assertTrue(list.data instanceof ArrayList);
        assertEquals("b", list.data.get(1).account_id);

        answer("{\"code\":\"0\",\"msg\":\"\",\"data\":{\"follower\":2,\"following\":5,\"friends\":1}}");
        ApiResponseObj<FollowStatus> status = api.getFollowStatus("u1");
        assertEquals(5, status.data.following);

        // A body with no data field is refused with NoDataException, which carries the URL of the
        // request that failed.
        answer("{}");
        try {
            api.getFollowing("u1");
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof NoDataException);
            assertTrue(((NoDataException) e).url.contains("/user/follow/follow_get"));
        }

        // A body that is not JSON gives JsonFormatException rather than an empty response.
        answer("<html>busy</html>");
        try {
            api.getFollowStatus("u1");
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof JsonFormatException);
        }
    }

    /**
     * greenrobot EventBus finds the subscriber method by the name onEvent, so the method and this
     * class are public.
     */
    public static class TokenListener {
        final List<TokenInvalidEvent> received = new ArrayList<>();

        /**
         * An onEvent method is delivered on the posting thread, so the event is already recorded
         * when getFollowStatus returns, and the size check needs no waiting.
         */
        public void onEvent(TokenInvalidEvent event) {
            received.add(event);
        }
    }

    @Test
    public void refusedTokenReachesTheAppBusAndGivesNoResponse() {
        TokenListener listener = new TokenListener();
        EventBus.getDefault().register(listener);
        try {
            // Code 1003 with no data makes the call return null and post one TokenInvalidEvent on
            // the default bus.
            answer("{\"code\":\"1003\",\"msg\":\"token expired\"}");
            assertNull(api.getFollowStatus("u1"));
            assertEquals(1, listener.received.size());
        } finally {
            // Unregistering in finally keeps this listener off the shared default bus even when an
            // assertion fails.
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void failedStatusIsRetriedOnceThenReported() {
        // Both answers are 500s, so the first attempt and its single retry both fail; the request
        // count of 2 shows there is no third attempt.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        try {
            api.getFollowStatus("u1");
            fail();
        } catch (Exception e) {
            assertTrue(e instanceof NetworkErrorException);
            assertEquals(500, ((NetworkErrorException) e).statusCode);
        }
        assertEquals(2, server.getRequestCount());

        // A body cut off while it is read is a failed attempt too, and the retry gets the answer.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"msg\":\"\",\"data\":{\"following\":4}}")
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        answer("{\"code\":\"0\",\"msg\":\"\",\"data\":{\"following\":5}}");
        // The value 5 can only come from the second answer, which proves the cut-off first answer
        // was retried.
        assertEquals(5, api.getFollowStatus("u1").data.following);
        // The request count is cumulative on this server: the 2 earlier requests plus these 2 make
        // 4.
        assertEquals(4, server.getRequestCount());
    }
}
