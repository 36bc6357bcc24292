/*
 * Tests ApiClient calls end to end against the StandInServer that SdkTestCase starts. Each test
 * first launches ExampleGame, whose onCreate calls the SDK's init. call hands one request a fresh
 * Answer and waits on the main looper until either callback sets done; answer keeps only the
 * response. signIn stores a registered user in CoreApi before the order calls, and the server
 * accepts those only with a matching user_id and user_token. Some tests change shared state, such
 * as CoreApi.sdkParam or the proxy port.
 */
package com.c3733.sdk.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.c3733.sdk.SdkTestCase;
import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.model.UserInfo;
import com.c3733.sdk.params.PayParams;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.util.function.Consumer;

/** Every ApiClient call against the stand-in server, and the rules the calls rest on. */
public class NetworkTest extends SdkTestCase {

    /**
     * Records whichever callback fires. done is the only flag that await checks, so after a
     * failure response stays null, and after a response failure stays 0.
     */
    private static final class Answer extends ApiCallback {
        ApiResponse response;
        int failure;
        boolean done;

        @Override
        public void onFailure(int code, String msg) {
            failure = code;
            done = true;
        }

        @Override
        public void onResponse(ApiResponse response) {
            this.response = response;
            done = true;
        }
    }

    /**
     * Starts the request with a new Answer, then blocks in await until a callback sets done,
     * failing after about 10 s.
     */
    private static Answer call(Consumer<ApiCallback> request) {
        Answer answer = new Answer();
        request.accept(answer);
        await(() -> answer.done);
        return answer;
    }

    /**
     * Gives null when the call failed, so a chained getter then throws NullPointerException and
     * fails the test.
     */
    private static ApiResponse answer(Consumer<ApiCallback> request) {
        return call(request).response;
    }

    /** Registers an account and keeps it as CoreApi's user, as LoginFlow does. */
    private static UserInfo signIn(String account) {
        // The password is always pw.
        ApiResponse login = answer(c -> ApiClient.registerNew(account, "pw", c));
        UserInfo user = new UserInfo();
        user.userId = login.getDataString("user_id");
        user.token = login.getDataString("token");
        // The order test expects the pay calls after this to be accepted.
        CoreApi.loginSuccess(user);
        return user;
    }

    @Test
    public void accountsAreMadeCheckedAndSignedOut() {
        launchGame();
        UserInfo user = signIn("p2");
        // The second registration of p2 must fail on the name alone: the server looks at the
        // password only at login.
        assertEquals("账号已存在", answer(c -> ApiClient.registerNew("p2", "other", c)).getMessage());
        assertFalse(answer(c -> ApiClient.login("p2", "bad", c)).isSuccess());
        assertEquals("p2", answer(c -> ApiClient.login("p2", "pw", c)).getDataString("account"));

        // registerOne makes up both the account and the password, and both come back in data for
        // the login that follows.
        ApiResponse one = answer(ApiClient::registerOne);
        assertTrue(answer(c -> ApiClient.login(one.getDataString("account"), one.getDataString("password"), c)).isSuccess());

        // The server keeps one code per mobile. A wrong code fails and leaves the code in place,
        // so the right one read through codeFor still works afterwards.
        assertTrue(answer(c -> ApiClient.sendMobileCode("13900000000", c)).isSuccess());
        assertFalse(answer(c -> ApiClient.registerMobile("13900000000", "pw", "bad", c)).isSuccess());
        String code = server.codeFor("13900000000");
        assertTrue(answer(c -> ApiClient.registerMobile("13900000000", "pw", code, c)).isSuccess());

        // logout takes no callback, so the test waits on the server's token table until this token
        // is dropped.
        ApiClient.logout();
        await(() -> !server.isSignedIn(user.token));
    }

    @Test
    public void ordersAreMadeUnpaidAndListed() throws Exception {
        launchGame();
        signIn("buyer");
        PayParams params = new PayParams();
        // The server only copies ptb_amount from the request. The 60 expected below for an amount
        // of 6 is therefore what ApiClient sends.
        params.amount = 6;
        params.pay_type = "12";

        // Every pay call creates its own order, which is why payRecord later lists four.
        ApiResponse order = answer(c -> ApiClient.alipay(params, c));
        assertEquals(0, order.getDataInt("status"));
        assertEquals("nowpay_ali", answer(c -> ApiClient.nowpay(params, c)).getDataString("pay_channel"));
        assertEquals("60", answer(c -> ApiClient.ptbpay(params, c)).getDataString("ptb_amount"));
        assertEquals("shengpayh5", answer(c -> ApiClient.shengpay(params, c)).getDataString("pay_channel"));

        params.order_id = order.getDataString("order_id");
        // Orders stay at status 0 until the test calls markPaid; nothing on the SDK side changes
        // them.
        assertEquals(0, answer(c -> ApiClient.queryOrder(params, c)).getDataInt("status"));
        server.markPaid(params.order_id);
        assertEquals(1, answer(c -> ApiClient.queryOrder(params, c)).getDataInt("status"));
        // The page argument 1 is only echoed back. The list holds every order of this user, here
        // the four made above.
        String list = answer(c -> ApiClient.requestPayRecord("all", 1, c)).getDataString("list");
        assertEquals(4, new JSONArray(list).length());
    }

    @Test
    public void unknownSessionIsRenewedAndTheRequestSentAgain() {
        launchGame();
        // The server answers code -24 to any cookie it did not issue. The test expects ApiClient
        // to get a new session and repeat the call.
        CoreApi.sdkParam.sessionId = "unknown";
        assertTrue(answer(ApiClient::registerOne).isSuccess());
        assertNotEquals("unknown", CoreApi.sdkParam.sessionId);
    }

    @Test
    public void failureStatusReachesOnFailure() {
        launchGame();
        // The very next request gets this status and no body, so onFailure sees 503 and onResponse
        // never runs.
        server.failNext(503);
        Answer answer = call(c -> ApiClient.login("p3", "pw", c));
        assertEquals(503, answer.failure);
        assertNull(answer.response);
    }

    @Test
    public void stalledServerReachesOnFailure() throws Exception {
        launchGame();
        // A backlog of one with no accept: the connection can queue but never gets an answer, and
        // -1 must come back within await's 10 s. After the socket closes, the proxy port points
        // nowhere until the next test's start resets it.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(stalled.getLocalPort()));
            assertEquals(-1, call(c -> ApiClient.login("p4", "pw", c)).failure);
        }
    }

    @Test
    public void blankAddressesFail() {
        launchGame();
        // init hands the city lookup a token that is no address: it gives up after three tries
        await(() -> "".equals(CoreApi.sdkParam.cityId) && malformedUrls() == 3);
        // Settling and then counting again shows that no fourth try comes after the third.
        settle();
        assertEquals(3, malformedUrls());
        assertEquals(0, ApiClient.retryCount);
        // With blank addresses, a pay call also ends in onFailure with -1.
        assertEquals(-1, call(c -> ApiClient.pay(new PayParams(), c)).failure);
    }

    private static long malformedUrls() {
        // Counts the entries logged under the ExampleSdk tag whose throwable is a
        // MalformedURLException.
        return ShadowLog.getLogsForTag("ExampleSdk").stream()
                .filter(log -> log.throwable instanceof MalformedURLException).count();
    }
}
