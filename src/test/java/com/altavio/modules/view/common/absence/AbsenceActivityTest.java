/*
 * Robolectric tests of the teacher's absence-request list, run against a local test server. Each
 * test starts the server, logs in teacher1, opens the screen and waits until the first page's two
 * items are loaded. The helpers read ids from the adapter and scroll a row into view before
 * reading it, because RecyclerView binds only rows that are laid out. The tests cover paging with
 * a failed page asked for again, refresh restarting paging from page 1, approval, and disapproval
 * with a required reason checked on the server.
 */
package com.altavio.modules.view.common.absence;

import static com.altavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.modules.pojo.absence.ui.AbsenceNormalItem;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AbsenceActivityTest {

    private StandInServer server;
    private AbsenceActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login("teacher1");
        activity = Robolectric.buildActivity(AbsenceActivity.class).setup().get();
        list = activity.findViewById(R.id.absence_list);
        // Returns once the first page is in the adapter, so every test starts from ids [2, 1].
        waitFor(() -> ids().size() == 2);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * Reads the adapter's data rather than views, so items off screen count too; each item is cast
     * to AbsenceNormalItem.
     */
    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            ids.add(((AbsenceNormalItem) item).getAbsence().getId());
        }
        return ids;
    }

    /**
     * Scrolls and then idles the main looper so a layout pass binds the row;
     * findViewHolderForAdapterPosition gives null for a position that is not bound.
     */
    private View row(int position, int id) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    @Test
    public void listsLessonAndNormalRequestsOverTwoPagesAndRefreshesFromTheFirst() throws Exception {
        // page 1 holds 4 (an "activity" request, left out), 2 and 1; page 2, loaded at the list's end, holds 3
        assertEquals(Arrays.asList(2, 1), ids());
        // a page that failed is asked for again, not skipped
        String address = System.getProperty("altavio.server");
        // Nothing listens on port 1 of the loopback address, so the next page request fails.
        System.setProperty("altavio.server", "http://127.0.0.1:1/");
        // Position 2 is past the two loaded items, at the list's end, which makes the adapter ask
        // for page 2.
        list.scrollToPosition(2);
        waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // With the address back, the list reaches three items only if the failed page is requested
        // again.
        System.setProperty("altavio.server", address);
        waitFor(() -> ids().size() == 3);
        assertEquals(Arrays.asList(2, 1, 3), ids());
        assertEquals("课程请假：绘本阅读：好饿的毛毛虫", text(1, R.id.absence_title));
        assertEquals("王子涵", text(1, R.id.absence_name));
        assertEquals("请假", text(0, R.id.absence_title));
        assertEquals("已批准", text(2, R.id.absence_status));
        assertEquals(View.GONE, row(2, R.id.absence_approve).getVisibility());
        // The count is exactly the three items, with no extra row after them.
        assertEquals("no load-more row after the last page", 3, list.getAdapter().getItemCount());

        SwipeRefreshLayout refresh = activity.findViewById(R.id.absence_refresh);
        // as a swipe does: the spinner shows, then the listener is called
        refresh.setRefreshing(true);
        // setRefreshing does not call the listener, so the private mListener is read and called as
        // a finished swipe would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // The spinner turning off marks the end of the refresh.
        waitFor(() -> !refresh.isRefreshing());
        // paging after a refresh goes on from page 1 again (a retry that ran before the address was back left its toast)
        ShadowToast.reset();
        list.scrollToPosition(2);
        // Stops on three items or on any toast; the assertion then shows page 2 was appended once
        // after page 1, with no duplicates.
        waitFor(() -> ids().size() == 3 || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Arrays.asList(2, 1, 3), ids());
    }

    @Test
    public void approvingUpdatesTheServerAndTheRow() throws Exception {
        // Row 0 is absence 2.
        row(0, R.id.absence_approve).performClick();
        waitFor(() -> "已批准".equals(text(0, R.id.absence_status)));
        // Reads the record from the server's absences collection, so the check covers the request
        // and not only the row.
        assertEquals("approved", StandInServer.str(server.find("absences", 2), "status"));
        assertEquals(View.GONE, row(0, R.id.absence_approve).getVisibility());
    }

    @Test
    public void disapprovingAsksForAReasonAndSendsIt() throws Exception {
        // Row 1 is absence 1, the lesson request.
        row(1, R.id.absence_disapprove).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.absent_reason), dialog.getInputEditText().getHint().toString());
        // The positive button stays disabled while the reason field is empty, so a reason is
        // required.
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        dialog.getInputEditText().setText("本周有考核，请按时到校");
        assertTrue(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        // The status line joins the disapproved label and the reason after a colon.
        waitFor(() -> "未批准：本周有考核，请按时到校".equals(text(1, R.id.absence_status)));
        assertEquals("disapproved", StandInServer.str(server.find("absences", 1), "status"));
        assertEquals("本周有考核，请按时到校", StandInServer.str(server.find("absences", 1), "handle_reason"));
        // After the update the row keeps its lesson title.
        assertEquals("课程请假：绘本阅读：好饿的毛毛虫", text(1, R.id.absence_title));
    }
}
