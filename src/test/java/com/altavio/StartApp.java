/*
 * Logs in once through the real login screen against a local test server and reports where that
 * leads. If the login started an activity, that activity is built from the recorded intent and
 * given time to load. Its visible texts are then printed depth first and its whole window is drawn
 * into a PNG. Server start and WebSocket binding come from TestSupport, and the finally block
 * stops the server even if a step fails.
 */
package com.altavio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.altavio.modules.view.common.login.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * The start command (see README): the server stand-in and the app under Robolectric; logs in with
 * -Daccount (default parent1, password 123456), prints the texts of the screen reached and saves
 * target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = TestSupport.startServer();
        // Registered before login, so a screen reached afterwards can bind the WebSocket service
        // under Robolectric.
        TestSupport.bindWebSocketService();
        try {
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.login_account)).setText(System.getProperty("account", "parent1"));
            ((EditText) login.findViewById(R.id.login_password)).setText(System.getProperty("password", "123456"));
            login.findViewById(R.id.login_button).performClick();
            // Ends on either outcome: the login screen finishing, or any toast, such as a refused
            // password.
            TestSupport.waitFor(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
            // Robolectric records startActivity instead of launching it; null means login stayed
            // open, so the login screen itself is reported.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The class is loaded by name from the intent's component and built with that same
            // intent, so its extras reach the screen.
            Activity screen = next == null ? login : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // the screen's first requests answer
            long loaded = System.currentTimeMillis() + 2000;
            // Waits a fixed 2 s of wall time while waitFor keeps running the main looper, so
            // answers arriving on other threads are delivered.
            TestSupport.waitFor(() -> System.currentTimeMillis() > loaded);
            View root = screen.getWindow().getDecorView();
            System.out.println("== " + screen.getClass().getSimpleName());
            printTexts(root);
            File png = new File("target/screenshots/start.png");
            png.getParentFile().mkdirs();
            // Sized from the decor view's laid-out size; NATIVE graphics mode makes draw produce
            // real pixels, and a zero size would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality 100 has no effect; compress returns false when
                // encoding fails, which fails the test.
                assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
            }
            System.out.println("screenshot: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /**
     * Walks depth first and skips a view with its whole subtree unless it is VISIBLE; buttons and
     * edit texts are TextViews too, so their texts print as well.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
