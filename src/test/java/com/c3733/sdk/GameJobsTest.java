/*
 * Runs GameSDK through the example game under Robolectric. SdkTestCase supplies the test server
 * and the launchGame, click, await and settle helpers.
 */
package com.c3733.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.widget.NoticeDialog;
import com.c3733.sdk.example.ExampleGame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The jobs a game starts through GameSDK: init with its notice, exit, version and extend. */
public class GameJobsTest extends SdkTestCase {

    @Test
    public void initShowsTheNoticeOnce() {
        launchGame();
        // A second launch runs init again. The count over both launches must be one, so a notice
        // already seen is not shown twice.
        Robolectric.buildActivity(ExampleGame.class).setup();
        settle();
        int notices = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            notices += dialog instanceof NoticeDialog ? 1 : 0;
        }
        assertEquals(1, notices);
    }

    @Test
    public void initThatCannotReachTheServerTellsThePlayer() {
        server.stop();
        // With the server stopped, the player must see the bare 初始化失败, the text
        // SDKUtil.initFailure shows for a blank message.
        Robolectric.buildActivity(ExampleGame.class).setup();
        await(() -> "初始化失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void exitAnswersReachTheGame() {
        ExampleGame game = launchGame();
        // The game's 退出 control opens the exit dialog; 取消 must reach exitCancel and leave the
        // activity running.
        click(game.getWindow().getDecorView(), "退出");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> "继续游戏".equals(game.status.getText().toString()));
        assertFalse(game.isFinishing());

        click(game.getWindow().getDecorView(), "退出");
        // A second exit reuses the same dialog, so the positive press checks that the reused
        // dialog still reaches the game.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "退出游戏".equals(game.status.getText().toString()));
        assertTrue(game.isFinishing());
    }

    @Test
    public void exitFromALaterActivityShowsOnIt() {
        ExampleGame game = launchGame();
        click(game.getWindow().getDecorView(), "退出");
        ShadowDialog.getLatestDialog().dismiss();
        game.finish();
        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        GameSDK.defaultSDK().exit(later, null);
        // The latest dialog must belong to the later activity, not the finished one; a null
        // listener is allowed here.
        assertSame(later, ShadowDialog.getLatestDialog().getOwnerActivity());
    }

    @Test
    public void versionAndExtension() {
        launchGame();
        assertEquals(100, CoreApi.getVersion().versionCode);
        // The extend name for the core API returns the CoreApi singleton, and an unknown name
        // returns null.
        assertSame(CoreApi.getCoreApi(), GameSDK.defaultSDK().extend(CoreApi.EXTEND_GET_CORE_API));
        assertNull(GameSDK.defaultSDK().extend("unknown"));
    }
}
