/*
 * Plays login, registration, the float, logout and pay as a player would. Results are judged by
 * the game's status label, the latest toast and the shown dialogs. passThrottle is called before
 * each repeated entry call, so the 500 ms guard tested by twoLoginCallsWithin500msOpenOneDialog
 * does not swallow it.
 */
package com.c3733.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.example.ExampleGame;
import com.c3733.sdk.params.PayParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login and registration through the SDK's dialog, the float, logout and pay, as a player does them. */
public class LoginPayTest extends SdkTestCase {

    /**
     * The example game writes login and pay outcomes to this label.
     */
    private static String status(ExampleGame game) {
        return game.status.getText().toString();
    }

    @Test
    public void registerLogoutAndLoginAgain() {
        ExampleGame game = launchGame();
        View content = game.getWindow().getDecorView();
        View dialog = openLogin(game);
        type(dialog, "账号/手机号", "player1");
        type(dialog, "密码", "secret1");
        // 注册 creates the account and signs in at once. The status text, the closed dialog and the
        // float's label all come from LoginFlow's userCallback.
        click(dialog, "注册");
        await(() -> "登录成功：player1".equals(status(game)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull("the float shows the account", find(content, TextView.class, "player1"));

        // Taken before logout, because getUserInfo is null afterwards; the server is then asked
        // whether this token is still signed in.
        String token = CoreApi.getUserInfo().token;
        click(content, "注销");
        assertNull(CoreApi.getUserInfo());
        assertNull(find(content, TextView.class, "player1"));
        await(() -> !server.isSignedIn(token));

        passThrottle();
        dialog = openLogin(game);
        type(dialog, "账号/手机号", "player1");
        type(dialog, "密码", "wrong");
        click(dialog, "登录");
        // The refusal arrives as a toast while the dialog stays open, so the same fields are
        // retyped and sent again.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        type(dialog, "密码", "secret1");
        click(dialog, "登录");
        await(() -> "登录成功：player1".equals(status(game)));
    }

    @Test
    public void oneKeyAndMobileRegistrationSignIn() {
        ExampleGame game = launchGame();
        click(openLogin(game), "一键注册");
        // One-key accounts are named by the server, and this server's names start with u.
        await(() -> status(game).startsWith("登录成功：u"));
        click(game.getWindow().getDecorView(), "注销");

        passThrottle();
        View dialog = openLogin(game);
        type(dialog, "账号/手机号", "13800000000");
        type(dialog, "密码", "secret2");
        click(dialog, "获取验证码");
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // codeFor gives the code the test server issued for that number, which a player would read
        // off the phone.
        type(dialog, "验证码", server.codeFor("13800000000"));
        click(dialog, "手机注册");
        await(() -> "登录成功：13800000000".equals(status(game)));
    }

    @Test
    public void twoLoginCallsWithin500msOpenOneDialog() {
        ExampleGame game = launchGame();
        int shown = ShadowDialog.getShownDialogs().size();
        openLogin(game);
        openLogin(game);
        // Back-to-back calls add only one shown dialog.
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void payIsCheckedThenSentThroughPayTask() {
        ExampleGame game = launchGame();
        View content = game.getWindow().getDecorView();
        click(content, "支付");
        // Refused before any request is sent, since no one is logged in.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        click(openLogin(game), "一键注册");
        await(() -> status(game).startsWith("登录成功"));
        passThrottle();
        GameSDK.defaultSDK().pay(game, null, null);
        // Null params are refused with a toast, not an exception.
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        PayParams tooSmall = new PayParams();
        tooSmall.amount = 0.005;
        GameSDK.defaultSDK().pay(game, tooSmall, null);
        assertEquals("a second call within 500 ms is dropped", "参数错误", ShadowToast.getTextOfLatestToast());
        passThrottle();
        GameSDK.defaultSDK().pay(game, tooSmall, null);
        // Once past the guard, the same 0.005 order reaches the amount check and gets the
        // minimum-amount toast.
        assertEquals("支付金额最少不能低于0.01元", ShadowToast.getTextOfLatestToast());

        passThrottle();
        // The game's 支付 button sends a well-formed order, which must come back through PayTask as
        // a 支付失败 status.
        click(content, "支付");
        // ApiClient.pay's address is hidden (blank), so an accepted order ends in payError.
        await(() -> status(game).startsWith("支付失败"));
    }
}
