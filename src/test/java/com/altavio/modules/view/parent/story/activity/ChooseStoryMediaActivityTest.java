/*
 * Robolectric tests drive the story media picker. Each test starts the server and logs in as
 * parent1 first, and stops the server afterwards. The first test writes media files with set sizes
 * and modification times to external storage. It then selects both listed items, checks the
 * combined size label, toggles the original flag from the preview pager and reads the picked list
 * back from the result intent. The second test goes through the camera screen, writes the capture
 * itself and checks that the new photo is the selection returned on finish.
 */
package com.altavio.modules.view.parent.story.activity;

import static com.altavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.modules.view.common.media.activity.MediaPreviewPagerActivity;
import com.altavio.modules.view.common.selector.activity.CameraActivity;
import com.altavio.modules.view.common.selector.bean.MediaBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseStoryMediaActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login("parent1");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Writes `size` zero bytes to a file under the given public directory and returns the file.
     * Parent directories are created first so the stream can open. The modification time, in epoch
     * milliseconds, is set after the write, because writing the content would otherwise overwrite
     * it.
     */
    private static File file(String dir, String name, int size, long modified) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(dir), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void picksTwoFilesAndReturnsThemWithTheOriginalFlag() throws Exception {
        File photo = TestSupport.photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/a.png"));
        // These times fix the grid order. The photo at 2e12 ms is expected at position 0 and the
        // video at 1e12 ms at position 1. notes.txt is the newest file, but the grid is expected
        // to hold only two children, so it is not listed.
        photo.setLastModified(2_000_000_000_000L);
        File video = file(Environment.DIRECTORY_PICTURES, "b.mp4", 500, 1_000_000_000_000L);
        file(Environment.DIRECTORY_PICTURES, "notes.txt", 10, 3_000_000_000_000L);
        ChooseStoryMediaActivity activity = Robolectric.buildActivity(ChooseStoryMediaActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.media_selector_grid);
        // The click waits on two things. The grid must show exactly the png and the mp4, and the
        // first thumbnail must have a drawable, so that the row is bound before it is clicked.
        waitFor(() -> grid.getChildCount() == 2);
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.media_thumb);
        waitFor(() -> thumb.getDrawable() != null);

        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        activity.findViewById(R.id.ll_origin_photo).performClick();
        TextView size = activity.findViewById(R.id.tv_origin_photo_size);
        // The label sums the two selected files: the photo's length plus the video's 500 bytes,
        // passed through Formatter.formatFileSize. Selecting only one item would change the
        // expected text.
        assertEquals("原图（共" + Formatter.formatFileSize(activity, photo.length() + 500) + "）", size.getText().toString());

        // the preview pages through both; its original box turns the picker's off and on again
        activity.findViewById(R.id.btn_preview).performClick();
        // The pager is built from the intent the picker started, so it receives the same extras
        // the picker sent.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        MediaPreviewPagerActivity pager = Robolectric.buildActivity(MediaPreviewPagerActivity.class, preview).setup().get();
        assertEquals("1/2", ((TextView) pager.findViewById(R.id.preview_index)).getText().toString());
        CheckBox checkbox = activity.findViewById(R.id.checkbox);
        pager.findViewById(R.id.preview_original).performClick();
        // Unchecking original in the pager reaches the picker's checkbox with no direct call
        // between them, so the test waits instead of asserting at once. While the box is off, the
        // label loses its size part.
        waitFor(() -> !checkbox.isChecked());
        assertEquals("原图", size.getText().toString());
        pager.findViewById(R.id.preview_original).performClick();
        waitFor(checkbox::isChecked);

        activity.findViewById(R.id.media_selector_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        List<MediaBean> medias = (List<MediaBean>) result.getSerializableExtra("selected_media");
        // Each check joins url and type, so one assertion covers both the path and that the mp4
        // was typed as video.
        assertEquals(photo.getPath() + " image", medias.get(0).url + " " + medias.get(0).type);
        assertEquals(video.getPath() + " video", medias.get(1).url + " " + medias.get(1).type);
        // The flag is true because the pager's second click turned original back on.
        assertTrue(result.getBooleanExtra("is_photo_original", false));
    }

    @Test
    public void theCamerasPhotoArrivesSelected() throws Exception {
        ChooseStoryMediaActivity activity = Robolectric.buildActivity(ChooseStoryMediaActivity.class).setup().get();
        // The camera button starts CameraActivity, and that screen in turn fires
        // ACTION_IMAGE_CAPTURE with an EXTRA_OUTPUT uri naming the file to fill.
        activity.findViewById(R.id.media_selector_camera).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, request).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // as the camera app: the photo into the file asked for, then OK
        try (OutputStream out = activity.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(new byte[]{1, 2, 3});
        }
        // CameraActivity finishes only once the capture result arrives. Its own result is then
        // handed to the picker together with the original request intent.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(camera).getResultIntent());

        activity.findViewById(R.id.media_selector_finish).performClick();
        List<MediaBean> medias = (List<MediaBean>) shadowOf(activity).getResultIntent().getSerializableExtra("selected_media");
        assertEquals(1, medias.size());
        // A size of 1 shows the photo came back as the only selection. A length of 3 shows it is
        // the file the three bytes were written into.
        assertEquals(3, new File(medias.get(0).url).length());
    }
}
