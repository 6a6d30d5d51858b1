/*
 * Tests CampusSelectSchoolActivity, which lists a child's schools, marks the current one, shows
 * red points for unread letters, and switches school on tap. The test class registers itself on
 * EventBus to capture the campus.select.school message the screen posts. It then checks the choice
 * both in that message and in UserCache. layout is public and static because CampusFragmentTest
 * reuses it to give RecyclerViews a size so they bind rows.
 */
package com.altavio.modules.view.parent.campus.activity;

import static com.altavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.common.EventMessage;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.network.model.LetterModel;
import com.altavio.modules.pojo.campus.CampusSchool;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CampusSelectSchoolActivityTest {

    private StandInServer server;
    /**
     * Set by onEvent when the screen posts its choice; null until then.
     */
    private CampusSchool selected;

    @After
    public void tearDown() throws Exception {
        // Unregisters so this instance gets no events once the test ends.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onEvent(EventMessage<CampusSchool> event) {
        if ("campus.select.school".equals(event.action)) {
            selected = event.data;
        }
    }

    /** Lays the screen out (Robolectric draws no frames by itself). */
    public static void layout(Activity activity) {
        // Measures at exactly 1080 by 1920 and lays out at that size. Without this a RecyclerView
        // binds no rows and getChildCount stays 0.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * The row must hold a TextView with this id, or the cast fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheChildsSchoolsMarksTheCurrentOneAndSwitches() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login("parent1");
        EventBus.getDefault().register(this);
        // Makes school 1 current for child 3 before the screen opens, so the first row should
        // carry the check mark.
        UserCache.THIS.updateCurrentSchoolWithStudent(3, new CampusSchool().setId(1));
        // School 1 has 4 unread letters and school 2 has 3. Only the non-current row is expected
        // to show a red point, although both counts are above zero.
        LetterModel.ChildUnreadLetterCount counts = new Gson().fromJson("{student_id: 3, unread_counts: "
                + "[{school_id: 1, unread_count: 4}, {school_id: 2, unread_count: 3}]}", LetterModel.ChildUnreadLetterCount.class);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CampusSelectSchoolActivity.startActivity(host, 3, counts);
        Activity activity = Robolectric.buildActivity(CampusSelectSchoolActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_school);
        // The rows are bound only after the school list arrives from the server, so the loop lays
        // out again on each poll until both rows exist.
        waitFor(() -> {
            layout(activity);
            return list.getChildCount() == 2;
        });
        View current = list.getChildAt(0);
        View other = list.getChildAt(1);
        assertEquals("阳光幼儿园", text(current, R.id.tv_school_name));
        assertEquals("孩子目前在这个学校", text(current, R.id.tv_school_desc));
        assertEquals(View.VISIBLE, current.findViewById(R.id.iv_school_check_mark).getVisibility());
        assertEquals(View.GONE, current.findViewById(R.id.v_school_red_point).getVisibility());
        assertEquals("小画家美术学校", text(other, R.id.tv_school_name));
        assertEquals("北京市朝阳区望京西路48号", text(other, R.id.tv_school_desc));
        assertEquals(View.GONE, other.findViewById(R.id.iv_school_check_mark).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.v_school_red_point).getVisibility());

        // The tap updates UserCache for child 3, posts the event with school id 2, and finishes
        // the screen.
        other.performClick();
        assertEquals("小画家美术学校", UserCache.THIS.getCurrentSchoolWithStudent(3).name);
        assertEquals(2, selected.id);
        assertTrue(activity.isFinishing());
    }
}
