/*
 * Robolectric tests for the story editor in add and edit mode. Setup starts the server, logs in,
 * creates the upload service, registers the test on the default EventBus and builds a bare host
 * activity. The editor is opened through its static openers on that host and then built from the
 * intent the host recorded. The main test writes text, picks a tag, enters a place, chooses a
 * child and checks the note stored on the server, then reopens the note for editing and checks the
 * update. The second test checks that blank text is refused.
 */
package com.altavio.modules.view.parent.story.activity;

import static com.altavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.common.EventMessage;
import com.altavio.modules.network.param.NoteSubmit;
import com.altavio.modules.network.response.NoteWrapper;
import com.altavio.modules.view.common.slientupload.UploadScheduleService;
import com.altavio.modules.view.common.tag.activity.ChooseTagActivity;
import com.altavio.modules.view.parent.user.ChildrenChooseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StoryAddActivityTest {
    private Activity host;
    private StandInServer server;
    private ServiceController<UploadScheduleService> service;
    /**
     * Set by the subscriber when a story.submit event arrives and null until then. The edit step
     * waits for it to be set.
     */
    private NoteWrapper submitted;

    @Subscribe
    public void on(EventMessage<?> event) {
        // Other actions on the bus are ignored, so the NoteWrapper cast only applies to
        // story.submit.
        if ("story.submit".equals(event.action)) {
            submitted = (NoteWrapper) event.data;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login("parent1");
        service = Robolectric.buildService(UploadScheduleService.class).create();
        // The test is registered before any editor is built so that no story.submit is missed.
        // tearDown unregisters it first so the subscriber does not outlive the test.
        EventBus.getDefault().register(this);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        service.destroy();
        server.stop();
    }

    /**
     * Takes the next intent the host started, so each call must follow one open call on the host.
     */
    private StoryAddActivity start() {
        return Robolectric.buildActivity(StoryAddActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void writesANoteWithATagAndAPlaceForAChildThenEditsIt() throws Exception {
        // Storage permissions are granted only in this test; the refusal test runs without them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StoryAddActivity.openStoryAddActivity(host, false, true);
        StoryAddActivity add = start();
        add.mTextEdit.setText("今天学会了游泳");

        add.mChooseTagText.performClick();
        Intent request = shadowOf(add).getNextStartedActivity();
        ChooseTagActivity tags = Robolectric.buildActivity(ChooseTagActivity.class, request).setup().get();
        ViewGroup list = tags.findViewById(R.id.choose_tag_ll_tags);
        // Six tag boxes are expected. The third box (index 2) is checked, and the stored note
        // later shows tags [3].
        waitFor(() -> list.getChildCount() == 6);
        ((CheckBox) list.getChildAt(2)).setChecked(true);
        // A fresh RoboMenuItem passed to onOptionsItemSelected triggers the screen's menu action.
        tags.onOptionsItemSelected(new RoboMenuItem());
        shadowOf(add).receiveResult(request, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        assertEquals("户外运动", add.mChooseTagText.getText().toString());

        add.mLocationText.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The address is entered with spaces around it, but the geo record on the server reads it
        // without them.
        dialog.getInputEditText().setText(" 游泳馆 ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        add.onOptionsItemSelected(new RoboMenuItem());
        ChildrenChooseActivity choose = Robolectric.buildActivity(ChildrenChooseActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        // Advancing the main looper by two seconds lets the children list be built before its
        // boxes are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup children = (ViewGroup) ((ViewGroup) choose.findViewById(R.id.child_fl_main)).getChildAt(0);
        ((CheckBox) children.getChildAt(1)).setChecked(true);
        // The live collection is kept and its size recorded, so the new note is the one at index
        // `count`. The stored users [4] come from the second box (index 1).
        JsonArray notes = server.collection("notes");
        int count = notes.size();
        choose.onOptionsItemSelected(new RoboMenuItem());
        waitFor(() -> notes.size() == count + 1);
        assertTrue(add.isFinishing());
        JsonObject note = notes.get(count).getAsJsonObject();
        assertEquals("今天学会了游泳", note.get("text").getAsString());
        assertEquals("[4]", note.get("users").toString());
        assertEquals("[3]", note.get("tags").toString());
        assertEquals("游泳馆", server.find("geos", note.get("geo_id").getAsInt()).get("address").getAsString());

        // as NoteActionDialog passes it: the note with its place
        NoteSubmit submit = new Gson().fromJson(note, NoteSubmit.class);
        // The address is set by hand because the stored note only refers to its place through
        // geo_id, and the editor is expected to show it in the location text.
        submit.address = "游泳馆";
        StoryAddActivity.openStoryEditActivity(host, submit, false, true);
        StoryAddActivity edit = start();
        assertEquals("今天学会了游泳", edit.mTextEdit.getText().toString());
        assertEquals("游泳馆", edit.mLocationText.getText().toString());
        edit.mTextEdit.setText("今天学会了蛙泳");
        edit.onOptionsItemSelected(new RoboMenuItem());
        // The edit is confirmed by a story.submit event whose behavior id equals the stored note's
        // id. The same JsonObject `note` is then read again and shows the new text while tags stay
        // [3].
        waitFor(() -> submitted != null);
        assertEquals(note.get("id").getAsInt(), submitted.behavior.id);
        assertEquals("今天学会了蛙泳", note.get("text").getAsString());
        assertEquals("[3]", note.get("tags").toString());
    }

    @Test
    public void refusesAnEmptyNote() {
        StoryAddActivity.openStoryAddActivity(host, false, true);
        StoryAddActivity add = start();
        // Whitespace-only text with no media counts as empty. The toast appears and no next screen
        // is started.
        add.mTextEdit.setText("  ");
        add.onOptionsItemSelected(new RoboMenuItem());
        assertEquals("请写点文字或添加照片/视频", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());
    }
}
