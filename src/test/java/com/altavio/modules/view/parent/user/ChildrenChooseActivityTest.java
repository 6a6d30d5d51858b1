/*
 * Robolectric tests for choosing children for a story and for the background upload that follows.
 * Setup starts the server, logs in as parent1, creates UploadScheduleService and registers an
 * Events collector on the default EventBus; tearDown undoes each step and resets RxJava's
 * scheduler hooks. The first test opens the chooser with a note and two files and checks that
 * confirming with no child is refused. It then checks the start and success events, the stored
 * note and its uploaded media. The second test checks that a missing file stops the note before
 * any event, and the third posts a schedule directly and checks that a refused note stays as a
 * non-successful schedule.
 */
package com.altavio.modules.view.parent.user;

import static com.altavio.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.common.EventMessage;
import com.altavio.modules.network.param.NoteSubmit;
import com.altavio.modules.network.response.NoteWrapper;
import com.altavio.modules.pojo.Note;
import com.altavio.modules.view.common.slientupload.AddScheduleParam;
import com.altavio.modules.view.common.slientupload.AddScheduleParamExtra;
import com.altavio.modules.view.common.slientupload.UploadScheduleEvent;
import com.altavio.modules.view.common.slientupload.UploadScheduleService;
import com.altavio.modules.view.common.slientupload.uploadhandler.AddStoryScheduleHandler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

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
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChildrenChooseActivityTest {

    /**
     * Records each UploadScheduleEvent in arrival order. The CopyOnWriteArrayList lets events be
     * added from an upload thread while the test thread reads the size.
     */
    public static class Events {
        final List<UploadScheduleEvent<?>> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(UploadScheduleEvent<?> event) {
            got.add(event);
        }
    }

    private final Events events = new Events();
    private StandInServer server;
    private ServiceController<UploadScheduleService> service;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login("parent1");
        service = Robolectric.buildService(UploadScheduleService.class).create();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        service.destroy();
        // The reset drops the trampoline io scheduler set in the third test, so other tests get
        // RxJava's default io scheduler back.
        RxJavaPlugins.reset();
        server.stop();
    }

    /**
     * Writes the given leading bytes as ISO-8859-1, one byte per char, then 300 zero bytes, under
     * DCIM, and returns the path. The head bytes give each file a recognisable start, such as the
     * mp4 ftyp box used for b.mp4.
     */
    private static String file(String name, String head) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(new byte[300]);
        }
        return file.getPath();
    }

    @Test
    public void hintsWithoutAChildThenUploadsTheNoteInTheBackground() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = TestSupport.photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "a.png"));
        List<String> files = Arrays.asList(photo.getPath(), file("b.mp4", "\0\0\0\0ftyp"));
        NoteSubmit submit = new NoteSubmit();
        submit.text = "第一次骑车";
        // The note, the file paths and the original flag reach the chooser only through intent
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildrenChooseActivity.class)
                .putExtra("note_submit", submit).putExtra("files", new ArrayList<>(files)).putExtra("is_original", false);
        ChildrenChooseActivity activity = Robolectric.buildActivity(ChildrenChooseActivity.class, intent).setup().get();
        // The note count is taken before confirming so the new note can be checked as exactly one
        // more.
        int notes = server.collection("notes").size();

        // Confirming with no child checked shows the choose-a-child toast.
        activity.onOptionsItemSelected(new RoboMenuItem());
        assertEquals("请选择孩子", ShadowToast.getTextOfLatestToast());

        // Two seconds on the main looper let the children list arrive and be built before its
        // first box is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup children = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.child_fl_main)).getChildAt(0);
        CheckBox first = (CheckBox) children.getChildAt(0);
        assertEquals("王子涵", first.getText().toString());
        first.setChecked(true);
        activity.onOptionsItemSelected(new RoboMenuItem());
        // Two events are expected: a start carrying the note with users [3], then a success
        // carrying the created note.
        waitFor(() -> events.got.size() == 2);

        assertTrue(activity.isFinishing());
        assertEquals("story.upload.start", events.got.get(0).action);
        assertEquals(Collections.singletonList(3), ((Note) events.got.get(0).data).users);
        assertEquals("story.upload.success", events.got.get(1).action);
        Note created = ((NoteWrapper) events.got.get(1).data).behavior;
        assertEquals(Collections.singletonList(3), created.users);
        assertEquals(notes + 1, server.collection("notes").size());
        JsonObject note = server.find("notes", created.id);
        assertEquals("第一次骑车", note.get("text").getAsString());
        assertEquals(2, note.getAsJsonArray("medias").size());
        // the photo over 1 MB goes up re-encoded, the video as it is
        String key = note.getAsJsonArray("medias").get(0).getAsJsonObject().get("media_id").getAsString();
        // Re-encoding shows in the stored key ending in .jpg and in a stored file smaller than the
        // source photo.
        assertTrue(key.endsWith(".jpg") && server.file(key).length < photo.length());
        JsonObject video = note.getAsJsonArray("medias").get(1).getAsJsonObject();
        assertEquals("video", video.get("type").getAsString());
        // The video is stored byte for byte as written.
        assertArrayEquals(Files.readAllBytes(new File(files.get(1)).toPath()), server.file(video.get("media_id").getAsString()));
        // A fresh handler finds no non-successful schedule, so the finished upload left nothing
        // pending.
        assertTrue(new AddStoryScheduleHandler().getNonSuccessSchedule().isEmpty());
    }

    @Test
    public void aFileThatCanNotBeCopiedKeepsTheNoteBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NoteSubmit submit = new NoteSubmit();
        submit.text = "少了一张照片";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildrenChooseActivity.class).putExtra("note_submit", submit)
                .putExtra("files", new ArrayList<>(Arrays.asList(file("c.png", "\u0089PNG"), "/gone/d.png")));
        ChildrenChooseActivity activity = Robolectric.buildActivity(ChildrenChooseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup children = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.child_fl_main)).getChildAt(0);
        ((CheckBox) children.getChildAt(0)).setChecked(true);
        activity.onOptionsItemSelected(new RoboMenuItem());
        waitFor(() -> "文件准备失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(events.got.isEmpty());
    }

    @Test
    public void aRefusedNoteStaysAsANonSuccessfulSchedule() {
        // The trampoline runs io work on the posting thread, so the whole schedule finishes inside
        // `post` and the assertions below need no waiting.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        AddScheduleParam param = new AddScheduleParam();
        param.buinessType = "story";
        param.files = new ArrayList<>();
        param.extra = new AddScheduleParamExtra();
        // The payload is an empty NoteSubmit for user 3; the server refuses it, so the note count
        // stays unchanged.
        param.extra.data = new Gson().toJson(new NoteSubmit());
        param.extra.userIds = Collections.singletonList(3);
        int notes = server.collection("notes").size();

        // Posting upload.schedule.add hands the schedule to the service, which here yields one
        // event and a stored non-successful schedule holding users [3].
        EventBus.getDefault().post(new EventMessage<>("upload.schedule.add", param));

        assertEquals(notes, server.collection("notes").size());
        assertEquals(1, events.got.size());
        List<Note> failed = new AddStoryScheduleHandler().getNonSuccessSchedule();
        assertEquals(Collections.singletonList(3), failed.get(0).users);
        assertEquals(1, failed.size());
    }
}
