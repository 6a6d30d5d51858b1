/*
 * Tests AddGalleryActivity, where a parent picks photos from the DCIM folder, picks children and
 * tags, and uploads them, with UploadScheduleService created alongside. setUp starts the server,
 * logs in, creates the service, registers an Events collector, grants storage access, and writes
 * two blank files of 1200 and 800 bytes into DCIM. tearDown undoes the registration, the service
 * and the server. The first test walks the whole flow, including a round trip through
 * ChooseTagActivity. The second checks that a file missing at upload time, or no child selected,
 * stops the upload before any EventBus message is posted.
 */
package com.altavio.modules.view.parent.story.activity;

import static com.altavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.common.EventMessage;
import com.altavio.modules.view.common.slientupload.UploadScheduleService;
import com.altavio.modules.view.common.tag.activity.ChooseTagActivity;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
public class AddGalleryActivityTest {

    /**
     * Records the action of every EventMessage posted. The list is copy-on-write so waitFor can
     * read it while another thread adds to it.
     */
    public static class Events {
        final List<String> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(EventMessage event) {
            got.add(event.action);
        }
    }

    private final Events events = new Events();
    private StandInServer server;
    private ServiceController<UploadScheduleService> service;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login("parent1");
        // Only onCreate runs; the service is not started.
        service = Robolectric.buildService(UploadScheduleService.class).create();
        EventBus.getDefault().register(events);
        // Granted before any activity is built, so the screen can read DCIM without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The two sizes add up to 2000 bytes, the total the original-photo label must show.
        photo("a.png", 1200);
        photo("b.png", 800);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        service.destroy();
        server.stop();
    }

    private static void photo(String name, int size) throws Exception {
        // mkdirs is needed because DCIM may not exist yet. The files hold only zero bytes; the
        // test relies only on their names and sizes.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void addsTwoPhotosToOneChildsGalleryWithATag() throws Exception {
        AddGalleryActivity activity = Robolectric.buildActivity(AddGalleryActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.media_selector_grid);
        RecyclerView children = activity.findViewById(R.id.children_list);
        // Waits for both photos and for parent1's two children, since both lists load
        // asynchronously.
        waitFor(() -> grid.getChildCount() == 2 && children.getChildCount() == 2);

        // Preview with no photo selected only shows a toast.
        activity.findViewById(R.id.btn_preview).performClick();
        assertEquals("请选择照片或视频", ShadowToast.getTextOfLatestToast());

        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        CheckBox first = (CheckBox) children.getChildAt(0);
        CheckBox second = (CheckBox) children.getChildAt(1);
        assertEquals("王子涵", first.getText().toString());
        // Both children start checked. Unchecking both makes finish stop with 请选择孩子.
        assertTrue(first.isChecked() && second.isChecked());
        first.setChecked(false);
        second.setChecked(false);
        activity.findViewById(R.id.media_selector_finish).performClick();
        assertEquals("请选择孩子", ShadowToast.getTextOfLatestToast());
        // Only the first child, id 3, is left checked for the upload.
        first.setChecked(true);

        activity.findViewById(R.id.btn_add_tag).performClick();
        Intent choose = shadowOf(activity).getNextStartedActivity();
        ChooseTagActivity tags = Robolectric.buildActivity(ChooseTagActivity.class, choose).setup().get();
        LinearLayout boxes = tags.findViewById(R.id.choose_tag_ll_tags);
        waitFor(() -> boxes.getChildCount() > 0);
        ((CheckBox) boxes.getChildAt(0)).setChecked(true);
        tags.onOptionsItemSelected(new RoboMenuItem());
        // The two activities were built separately, so the tag screen's result has to be fed back
        // to the gallery screen by hand.
        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, shadowOf(tags).getResultIntent());

        activity.findViewById(R.id.ll_origin_photo).performClick();
        // Turning on the original-photo option shows the total size: 1200 + 800 = 2000 bytes,
        // formatted by Formatter.formatFileSize.
        assertEquals("原图（共" + Formatter.formatFileSize(activity, 2000) + "）",
                ((TextView) activity.findViewById(R.id.tv_origin_photo_size)).getText().toString());

        activity.findViewById(R.id.media_selector_finish).performClick();
        waitFor(() -> events.got.contains("gallery.bulkcreate"));
        // After gallery.bulkcreate arrives, the main looper is advanced 500 ms before the test
        // checks that the screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        // One gallery record per photo. Each record belongs to child 3 and carries tag id 1.
        assertEquals(2, server.collection("gallery").size());
        for (JsonElement e : server.collection("gallery")) {
            assertEquals(3, e.getAsJsonObject().get("user_id").getAsInt());
            assertEquals("[1]", e.getAsJsonObject().get("tags").toString());
        }
    }

    @Test
    public void aFileThatCanNotBeCopiedOrNoChildKeepsTheUploadBack() throws Exception {
        AddGalleryActivity activity = Robolectric.buildActivity(AddGalleryActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.media_selector_grid);
        waitFor(() -> grid.getChildCount() == 2);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        // Deleted after selection, so preparing the files fails during upload. The screen shows a
        // toast, its dialog is no longer showing, and it stays open.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "b.png").delete();
        activity.findViewById(R.id.media_selector_finish).performClick();
        waitFor(() -> "文件准备失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        TestSupport.login("parent2");
        AddGalleryActivity childless = Robolectric.buildActivity(AddGalleryActivity.class).setup().get();
        RecyclerView media = childless.findViewById(R.id.media_selector_grid);
        // Only a.png is left after the deletion, so the grid shows one photo. parent2 has no
        // children, so finish stops with 请选择孩子.
        waitFor(() -> media.getChildCount() == 1);
        media.getChildAt(0).performClick();
        childless.findViewById(R.id.media_selector_finish).performClick();
        assertEquals("请选择孩子", ShadowToast.getTextOfLatestToast());
        // Neither failure posted any EventMessage.
        assertTrue(events.got.isEmpty());
    }
}
