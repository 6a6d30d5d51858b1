/*
 * Robolectric tests of writing a letter, as parent1 against a local test server. The test object
 * registers on EventBus to record the action of each EventMessage, and it unregisters before the
 * server stops. The send helper opens the screen, types text, presses the send item and waits for
 * the expected toast. It then moves the main looper's clock ahead by 2 s, so posted delayed work
 * has run before isFinishing is read.
 */
package com.altavio.modules.view.common.letter.activity;

import static com.altavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.common.EventMessage;
import com.altavio.modules.view.common.selector.bean.MediaBean;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LetterCraeteActivityTest {

    private StandInServer server;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login("parent1");
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * Keeps only each event's action string, in posting order, for the assertions.
     */
    @Subscribe
    public void on(EventMessage event) {
        events.add(event.action);
    }

    private static Intent intent(int conversationId) {
        // Adds the conversation_id extra to the screen's own open intent.
        return LetterCraeteActivity.getOpenIntent(RuntimeEnvironment.getApplication()).putExtra("conversation_id", conversationId);
    }

    private static LetterCraeteActivity send(Intent intent, String text, String toast) throws Exception {
        LetterCraeteActivity activity = Robolectric.buildActivity(LetterCraeteActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.bulletin_et_content)).setText(text);
        // Menu item 0 is the send action; clickMenuItem calls onOptionsItemSelected as a tap
        // would.
        shadowOf(activity).clickMenuItem(0);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // idleFor advances Robolectric's clock and runs work posted with a delay of up to 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void sendsTextAndAnUploadedPhoto() throws Exception {
        File photo = TestSupport.photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "letter.png"));
        LetterCraeteActivity activity = Robolectric.buildActivity(LetterCraeteActivity.class,
                intent(1).putExtra("type", 1)).setup().get();
        ArrayList<MediaBean> picked = new ArrayList<>();
        picked.add(new MediaBean(photo.getPath(), "image"));
        // Answers the activity that the screen started during setup with RESULT_OK and one picked
        // image, as the media picker would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selected_media", picked));
        ((EditText) activity.findViewById(R.id.bulletin_et_content)).setText("老师好");
        shadowOf(activity).clickMenuItem(0);

        // Waits on the completion event, which comes after both the upload and the letter request.
        waitFor(() -> events.contains("letter.create.completely"));
        JsonObject letter = server.collection("letters").get(0).getAsJsonObject();
        JsonObject file = letter.getAsJsonArray("files").get(0).getAsJsonObject();
        // Joined into one string, so a mismatch shows the text, conversation id 1 and file type
        // together.
        assertEquals("老师好 1 image", letter.get("text").getAsString() + " " + letter.get("conversation_id") + " " + file.get("type").getAsString());
        // The file id must match a file stored on the server, which shows the photo was uploaded.
        assertNotNull(server.file(file.get("file_id").getAsString()));
    }

    @Test
    public void refusedLettersAndTheServersAnswers() throws Exception {
        LetterCraeteActivity empty = Robolectric.buildActivity(LetterCraeteActivity.class, intent(1)).setup().get();
        shadowOf(empty).clickMenuItem(0);
        // Asserted without waiting, so empty text is refused on the main thread before any
        // request.
        assertEquals(empty.getString(R.string.hint_bulletin_please_input_content), ShadowToast.getTextOfLatestToast());

        // Blank text gets past the device's check and is refused by the server, and the screen
        // stays open.
        assertFalse(send(intent(1), "  ", "信件内容不能为空").isFinishing());
        // Conversation 2 is closed on the server, so the screen finishes, and this is the first
        // and only error event.
        assertTrue(send(intent(2), "老师好", "该会话已关闭，不能再发送信件").isFinishing());
        assertEquals("[letter.create.error]", events.toString());
        // Without a conversation_id extra the server answers not found, and the screen shows the
        // app's not-found message and finishes.
        assertTrue(send(LetterCraeteActivity.getOpenIntent(RuntimeEnvironment.getApplication()), "老师好",
                empty.getString(R.string.http_error_message_not_found)).isFinishing());
        // None of the attempts stored a letter.
        assertEquals(0, server.collection("letters").size());
    }
}
