package com.altavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.altavio.modules.network.DataCallback;
import com.altavio.modules.pojo.org.SchoolData;
import com.altavio.modules.service.UserService;
import com.altavio.service.websocket.WebSocketService;
import com.altavio.utils.LetuUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Call;
import retrofit2.Response;
import server.StandInServer;

/**
 * Starts the server stand-in for the app, waits for background work, logs in seeded accounts.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the server on a free port of this machine and points the app at it. The click guards are
     * reset too: the app's last click time and ButterKnife's debounce flag outlive a test, while
     * Robolectric's clock and looper start again.
     */
    public static StandInServer startServer() throws Exception {
        ReflectionHelpers.setStaticField(LetuUtils.class, "sLastClickTime", -1000L);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        StandInServer server = StandInServer.start();
        System.setProperty("altavio.server", server.baseUrl());
        System.setProperty("altavio.websocket", server.webSocketUrl());
        return server;
    }

    /**
     * Runs the main looper until the condition holds, while requests finish on other threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Logs a seeded account in (password 123456) and fills the caches, as the login screen does.
     */
    public static void login(String account) {
        UserService.THIS.login(account, "123456").blockingFirst();
    }

    /**
     * Loads the logged-in teacher's school data into the caches, as the teacher's screens do.
     */
    public static void loadSchoolData() throws Exception {
        final String[] outcome = {null};
        UserService.THIS.getInitSchoolData(new DataCallback<SchoolData>() {
            @Override
            public void successful(SchoolData data, Response response) {
                outcome[0] = "loaded";
            }

            @Override
            public void failed(String message, Call<SchoolData> call) {
                outcome[0] = message;
            }
        });
        waitFor(() -> outcome[0] != null);
        assertEquals("loaded", outcome[0]);
    }

    /** Writes a photo of about 2 MB that Android decodes (noise, 800x900 PNG): uploads re-encode it. */
    public static File photo(File file) throws Exception {
        BufferedImage image = new BufferedImage(800, 900, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int i = 0; i < 800 * 900; i++) {
            image.setRGB(i % 800, i / 800, random.nextInt());
        }
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Lets the story timeline bind the WebSocket service, as the system would. */
    public static void bindWebSocketService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebSocketService.class),
                Robolectric.setupService(WebSocketService.class).onBind(null));
    }
}
