/*
 * Robolectric tests of SearchTypeResultActivity, run against a local StandInServer that is started
 * before each test and stopped after it. Each test logs in one account through TestSupport and
 * launches the activity for type id 1 with a type name and the behaviour flag off. It then lets
 * the main looper run for 200 ms so the first request goes out. The first test checks that only
 * that teacher's records of the type load, one page at a time, with the next page fetched on
 * scroll. The other two tests check the screens for a teacher with no school and for one awaiting
 * approval.
 */
package com.altavio.modules.view.teacher.search.activity;

import static com.altavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.modules.pojo.feed.FeedRecord;
import com.altavio.modules.view.common.more.activity.AddSchoolActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTypeResultActivityTest {

    private StandInServer server;
    private SearchTypeResultActivity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server here, and tearDown stops it.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    private void start(String account) {
        TestSupport.login(account);
        Intent intent = new Intent()
                .putExtra(SearchTypeResultActivity.INTENT_TYPE_ID, 1)
                .putExtra(SearchTypeResultActivity.INTENT_TYPE_NAME, "集体活动")
                .putExtra(SearchTypeResultActivity.INTENT_IS_BEHAVIOR, false);
        // setup() takes the activity through create, start, resume and visible, so its views and
        // first load are in place before get() returns it.
        activity = Robolectric.buildActivity(SearchTypeResultActivity.class, intent).setup().get();
        // Robolectric's main looper is paused, so posted and delayed tasks only run when the test
        // advances it, here by 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Reads the adapter's data in its current order, so it holds only the records loaded so far.
     * Each item is cast to FeedRecord, so an adapter with other data would throw here.
     */
    private List<Integer> ids(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        for (Object record : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            ids.add(((FeedRecord) record).id);
        }
        return ids;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that has not been laid out, so the
     * scroll and the idle must come first; a far row would otherwise cause a NullPointerException.
     */
    private View row(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void showsTheTeachersRecordsOfTheTypeOnlyPageByPage() throws Exception {
        start("teacher1");
        RecyclerView list = activity.findViewById(R.id.search_list);
        // records 4 and 3 on page 1, 1 on page 2; 2 is of another type, 5 a behaviour record
        waitFor(() -> ids(list).size() >= 2);
        // Scrolling to position 2, past the two rows of page 1, makes the list ask for page 2; the
        // wait then expects exactly one more record.
        list.scrollToPosition(2);
        waitFor(() -> ids(list).size() == 3);
        // Records 2 and 5 must be missing: one is of another type and the other is a behaviour
        // record.
        assertEquals(Arrays.asList(4, 3, 1), ids(list));
        assertEquals("集体活动", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("陈静", ((TextView) row(list, 0, R.id.record_creator)).getText().toString());
        assertEquals("集体活动", ((TextView) row(list, 0, R.id.record_type)).getText().toString());
        // Record 4 in row 0 has no media, so its media view is hidden, while record 1 in row 2
        // shows it.
        assertEquals(View.GONE, row(list, 0, R.id.record_media).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2, R.id.record_media).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_school).getVisibility());
    }

    @Test
    public void aTeacherWithoutASchoolIsAskedToJoinOneAndRefreshes() throws Exception {
        // teacher2 has no school, so the activity shows the empty-school view instead of the list.
        start("teacher2");
        View emptySchool = activity.findViewById(R.id.empty_school);
        waitFor(() -> emptySchool.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.hint_wait_approval).getVisibility());
        activity.findViewById(R.id.btn_add_school).performClick();
        // getNextStartedActivity returns the intent that the join button fired, which must target
        // AddSchoolActivity.
        assertEquals(AddSchoolActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // once the teacher is in a school, the refresh shows the list
        server.user(7).addProperty("school_id", 1);
        // Runs what is pending on the main looper before the refresh click, so the click starts a
        // fresh load that sees the new school_id.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.refresh).performClick();
        waitFor(() -> emptySchool.getVisibility() == View.GONE);
    }

    @Test
    public void aTeacherWaitingForApprovalSeesTheHint() throws Exception {
        // teacher4 is waiting for approval, so the hint and the empty-school view are both
        // visible.
        start("teacher4");
        View hint = activity.findViewById(R.id.hint_wait_approval);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_school).getVisibility());
    }
}
