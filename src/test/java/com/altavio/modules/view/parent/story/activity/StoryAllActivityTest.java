/*
 * Robolectric tests for the parent home timeline as it switches between the all-children list and
 * one child's tabbed pages. Each test starts the server and binds the websocket service. `home`
 * logs in, builds LoginActivity, which finishes at once, and builds the home from the intent that
 * activity started. EventMessage posts on the bus drive child choice, child removal and logout,
 * and `notes` reads note ids from a fragment's list adapter. The last test posts three choices in
 * a row and checks that late answers for replaced lists leave the final list as it is.
 */
package com.altavio.modules.view.parent.story.activity;

import static com.altavio.TestSupport.waitFor;
import static com.altavio.modules.view.parent.campus.activity.CampusSelectSchoolActivityTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.common.EventMessage;
import com.altavio.modules.view.common.index.activity.ParentIndexActivity;
import com.altavio.modules.view.common.login.LoginActivity;
import com.altavio.modules.view.parent.story.adapter.StoryAdapter;
import com.altavio.modules.view.parent.user.activity.UserChooseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StoryAllActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.bindWebSocketService();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The account's home, as the app's start opens it once logged in. */
    private StoryAllActivity home(String account) {
        TestSupport.login(account);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Once logged in, the login screen finishes right away and forwards to the home.
        assertTrue(login.isFinishing());
        return Robolectric.buildActivity(StoryAllActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** The ids of the notes the timeline shows. */
    private static List<Integer> notes(Fragment timeline) {
        RecyclerView list = timeline.getView().findViewById(R.id.story_lv_list);
        // The ids come straight from StoryAdapter's data in display order, so the equals checks
        // also test the order.
        return ((StoryAdapter) list.getAdapter()).getData().stream().map(note -> note.id).collect(Collectors.toList());
    }

    @Test
    public void showsAllStoriesOrOneChildsTabs() throws Exception {
        StoryAllActivity home = home("parent1");
        Fragment all = home.getSupportFragmentManager().findFragmentById(R.id.story_all_content);
        // The all-children list must hold exactly these five ids in this order; the wait ends only
        // once the load has answered.
        waitFor(() -> notes(all).equals(Arrays.asList(13, 12, 11, 10, 8)));

        RoboMenuItem item = new RoboMenuItem();
        item.setTitle("choose_child");
        // The title selects the branch in the home's menu handler, so the same RoboMenuItem is
        // reused with different titles.
        home.onOptionsItemSelected(item);
        UserChooseActivity chooser = Robolectric.buildActivity(UserChooseActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = chooser.findViewById(R.id.user_choose_list);
        assertEquals("全部孩子", list.getAdapter().getItem(0));
        // Position 0 is the all-children entry, so position 1 picks the first child. The toolbar
        // then shows that child's name, and the layout gains three tabs.
        list.performItemClick(null, 1, 1);
        assertEquals("王子涵", home.mToolbar.getTitle());
        assertEquals(3, home.mTabLayout.getTabCount());
        assertEquals("阅读记录", home.mTabLayout.getTabAt(1).getText());
        Fragment timeline = ((FragmentStatePagerAdapter) home.mChildInfoViewPager.getAdapter()).getItem(0);
        waitFor(() -> {
            // Layout runs on each poll so the pager creates the timeline fragment's views before
            // `notes` reads them.
            layout(home);
            return notes(timeline).equals(Arrays.asList(13, 11, 10, 6, 5));
        });

        // Choosing child 4 by event reloads the same timeline fragment with that child's notes,
        // since `timeline` is not fetched again.
        new EventMessage<>("children.choose").post(new ArrayList<>(Arrays.asList(4)));
        waitFor(() -> notes(timeline).equals(Arrays.asList(12, 8, 7, 3, 2)));

        item.setTitle("孩子主页");
        home.onOptionsItemSelected(item);
        assertEquals(ParentIndexActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Removing child 4 from the cache returns the home to the all-stories view: default title,
        // pager gone and one fragment in the container.
        new EventMessage<>("cache.child.remove").post(Arrays.asList(4));
        assertEquals("时光", home.mToolbar.getTitle());
        assertEquals(View.GONE, home.mChildInfoViewPager.getVisibility());
        assertEquals(1, stories(home));
        // A recreated activity restores its saved fragments, so this checks that the container
        // still holds a single story fragment afterwards.
        assertEquals(1, stories(Robolectric.buildActivity(StoryAllActivity.class).setup().recreate().get()));
    }

    /** The story fragments in the all-stories container. */
    private static long stories(StoryAllActivity home) {
        // Pending fragment transactions run first; queued ones would otherwise be missed by the
        // count.
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.story_all_content).count();
    }

    @Test
    public void alertsTheParentWithoutChildrenAndLogsOut() throws Exception {
        StoryAllActivity home = home("parent2");
        // parent2 has no linked child, so the create button shows a dialog saying a child must be
        // added first.
        home.findViewById(R.id.story_all_btn_create_note).performClick();
        assertEquals("还没有关联的孩子，请先添加孩子",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        // A login.out event with null data finishes the home and starts LoginActivity.
        new EventMessage<>("login.out").post(null);
        waitFor(home::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** A story list replaced while its load runs leaves the answer alone (no context any more). */
    @Test
    public void backToAllChildrenWhileAChildsLoadRuns() throws Exception {
        StoryAllActivity home = home("parent1");
        // Child 3, then -1, then 4 are posted back to back, and each replaces the list before the
        // previous load has answered.
        for (int child : new int[] {3, -1, 4}) {
            new EventMessage<>("children.choose").post(new ArrayList<>(Arrays.asList(child)));
        }
        new EventMessage<>("cache.child.remove").post(Arrays.asList(4));
        assertEquals(1, stories(home));
        Fragment all = home.getSupportFragmentManager().findFragmentById(R.id.story_all_content);
        waitFor(() -> notes(all).equals(Arrays.asList(13, 12, 11, 10, 8)));
        // The replaced lists' loads may answer after the new list's.
        Thread.sleep(1000);
        // The sleep gives the replaced lists' loads time to answer off the main thread, and idle
        // then runs their callbacks, so any late overwrite would show in the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(13, 12, 11, 10, 8), notes(all));
    }
}
