/*
 * Builds a Robolectric test base that calls startServer before each test and stopServer after it.
 * The server lives in an instance field, so subclasses can reach it only from test methods. The
 * helpers run the main looper by hand. await idles it until a condition holds, and settle idles it
 * for a fixed time. find walks the view tree so that click and type can reach widgets by text or
 * hint. launchGame, openLogin and passThrottle build on these to step through the game.
 */
package com.c3733.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.c3733.sdk.core.widget.NoticeDialog;
import com.c3733.sdk.example.ExampleGame;
import com.c3733.sdk.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Runs each test against a fresh stand-in server, and drives the example game as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    protected StandInServer server;

    @Before
    public void startServer() throws IOException {
        // Each test gets a new StandInServer with empty maps, so accounts, tokens and orders from
        // one test never reach the next. start also points the JVM's HTTP proxy at it.
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        // Stops at once. The proxy properties are not cleared here; the next test's start
        // overwrites them.
        server.stop();
    }

    /** Starts the example game, waits for its notice and closes it. */
    protected static ExampleGame launchGame() {
        ExampleGame game = Robolectric.buildActivity(ExampleGame.class).setup().get();
        // The condition also asks isShowing, so a notice that has already been dismissed does not
        // count.
        await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog && ShadowDialog.getLatestDialog().isShowing());
        // The notice is closed here so that openLogin, which checks isShowing, can tell a new
        // dialog from this one.
        ShadowDialog.getLatestDialog().dismiss();
        return game;
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    protected static void await(BooleanSupplier condition) {
        // 1000 rounds, each with a 10 ms sleep, take at least 10 s before the test fails. The
        // condition is checked after every idle, so callbacks posted between rounds are seen.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep lets work on other threads, such as the HTTP server's, go on before
            // the next idle.
            sleep(10);
        }
        fail("timed out");
    }

    /** Idles the main looper for a while, for answers that must not come. */
    protected static void settle() {
        // 50 rounds of 10 ms take about half a second and have no exit condition, so a test can
        // then assert that nothing more arrived.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    /** Waits out the SDK's 500 ms throttles, which read the wall clock. */
    protected static void passThrottle() {
        // This sleep leaves 100 ms of margin over the 500 ms window.
        sleep(600);
    }

    protected static View openLogin(ExampleGame game) {
        // No idle runs between the click and the read below, so only a dialog shown during the
        // click counts.
        click(game.getWindow().getDecorView(), "登录");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when the latest dialog is not showing, for example the notice that launchGame
        // closed.
        return dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
    }

    protected static void click(View root, String label) {
        // When no button has this label, find gives null and performClick throws
        // NullPointerException, which fails the test.
        find(root, Button.class, label).performClick();
    }

    protected static void type(View root, String hint, String value) {
        // Hints are matched as well as text, so an empty field can be found by its hint.
        find(root, EditText.class, hint).setText(value);
    }

    /** The view of this type whose text or hint is this, or null. */
    protected static <T extends TextView> T find(View root, Class<T> type, String text) {
        // The search is depth-first and checks the root before its children, so the first match in
        // child order wins.
        if (type.isInstance(root)) {
            T view = type.cast(root);
            // Text is compared exactly. String.valueOf turns a missing hint into "null" instead of
            // throwing.
            if (text.equals(view.getText().toString()) || text.equals(String.valueOf(view.getHint()))) {
                return view;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupt becomes an AssertionError, so callers need no throws clause and the
            // test fails at once.
            throw new AssertionError(e);
        }
    }
}
