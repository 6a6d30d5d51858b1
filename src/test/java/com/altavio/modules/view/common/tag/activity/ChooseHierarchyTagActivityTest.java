/*
 * Drives ChooseHierarchyTagActivity through its tag tree under Robolectric. Each test gets its own
 * freshly started server. As it descends, the test checks the breadcrumb tabs in ll_tag_tabs and
 * the current level's entries in ll_tag_list. The helpers texts, click and back read and act on
 * views only by what is on screen. The test opens with one tag already chosen and picks that same
 * leaf again, which only shows a toast. It then backs up, picks a leaf on another branch, and
 * checks that the result holds the passed tag first and the new one after it.
 */
package com.altavio.modules.view.common.tag.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.modules.pojo.TagNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
public class ChooseHierarchyTagActivityTest {

    /**
     * Started in setUp and stopped in tearDown, so no test sees another test's data.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void drillsDownToALeafAndReturnsItAfterTheTagsPassedIn() throws Exception {
        // Logs in and loads the school data before the activity is built, because the first
        // assertion reads the top level straight after setup.
        TestSupport.login("teacher1");
        TestSupport.loadSchoolData();
        // A tag already chosen, id 8. Its name joins parent and leaf with " · ", which is the same
        // form the new pick is expected to take in the result.
        TagNode passed = new TagNode();
        passed.id = 8;
        passed.name = "动作发展 · 手的动作灵活协调";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseHierarchyTagActivity.class)
                .putParcelableArrayListExtra("choosedTags", new ArrayList<>(Arrays.asList(passed)));
        // setup() runs create, start and resume, so the top-level entries are already in
        // ll_tag_list when it returns.
        ChooseHierarchyTagActivity activity = Robolectric.buildActivity(ChooseHierarchyTagActivity.class, intent).setup().get();
        assertEquals(Arrays.asList("健康", "语言"), texts(activity, R.id.ll_tag_list));

        click(activity, "健康");
        assertEquals(Arrays.asList("全部", "健康"), texts(activity, R.id.ll_tag_tabs));
        assertEquals(Arrays.asList("身心状况", "动作发展"), texts(activity, R.id.ll_tag_list));
        click(activity, "动作发展");
        click(activity, "手的动作灵活协调");
        // Picking a leaf that is already in choosedTags only shows hint_tag_choosed and keeps the
        // screen open, so the duplicate is not added.
        assertEquals(activity.getString(R.string.hint_tag_choosed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // back up two tabs, then down another branch
        back(activity);
        // Each press pops one tab, so two presses from 全部 / 健康 / 动作发展 leave only 全部.
        back(activity);
        assertEquals(Arrays.asList("全部"), texts(activity, R.id.ll_tag_tabs));
        click(activity, "语言");
        assertEquals(Arrays.asList("倾听与表达"), texts(activity, R.id.ll_tag_list));
        click(activity, "倾听与表达");
        assertEquals(Arrays.asList("全部", "语言", "倾听与表达"), texts(activity, R.id.ll_tag_tabs));
        // A leaf not yet chosen finishes the activity at once and sets the result.
        click(activity, "认真听并能听懂常用语言");

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default is true, so this passes only if the activity wrote is_none as false.
        assertFalse(result.getBooleanExtra("is_none", true));
        List<String> chosen = new ArrayList<>();
        for (TagNode node : result.<TagNode>getParcelableArrayListExtra("choosedTags")) {
            chosen.add(node.id + " " + node.name);
        }
        // The passed tag keeps its place and the new leaf follows with id 9, named parent " · "
        // leaf, for example 倾听与表达 · 认真听并能听懂常用语言.
        assertEquals(Arrays.asList("8 动作发展 · 手的动作灵活协调", "9 倾听与表达 · 认真听并能听懂常用语言"), chosen);
    }

    /**
     * Returns the text of every child in on-screen order. It throws ClassCastException if any
     * child is not a TextView.
     */
    private static List<String> texts(Activity activity, int layoutId) {
        ViewGroup layout = activity.findViewById(layoutId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            texts.add(((TextView) layout.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Clicks the first entry of the current level whose text matches exactly. It fails with the
     * tag text as the message if no entry matches, so a missing level shows up as a clear error.
     */
    private static void click(Activity activity, String tag) {
        ViewGroup list = activity.findViewById(R.id.ll_tag_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (tag.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(tag);
    }

    /**
     * Presses the first ImageButton in the toolbar, where the navigation icon sits. It fails if
     * the toolbar has no such button.
     */
    private static void back(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }
}
