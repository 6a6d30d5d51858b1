/*
 * Covers two pickers used while writing a feed record: the record type list, and the participants
 * selector with its class and student tabs. The type list is opened with some types already
 * chosen, then rows are toggled, and the result intent's type ids and clear flag are checked.
 * Chosen participants live in the ParticipantsDataControl singleton, which both tabs read and
 * write and which tearDown empties. The last test signs in a teacher with no school and expects
 * the server's message as a toast.
 */
package com.altavio.modules.view.teacher.feed.activity;

import static com.altavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.pojo.Type;
import com.altavio.modules.view.teacher.feed.fragment.TeacherFeedClassSelectFragment;
import com.altavio.modules.view.teacher.feed.fragment.TeacherFeedStudentSelectFragment;
import com.altavio.utils.participants.ParticipantsDataControl;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TeacherFeedChoicesTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        // Both selection lists belong to a singleton that outlives the activity, so they must be
        // emptied or later tests start with stale choices.
        ParticipantsDataControl.INSTANCE.getClassSelectedList().clear();
        ParticipantsDataControl.INSTANCE.getStudentSelectedList().clear();
        server.stop();
    }

    @Test
    public void typeListStartsWithTheChoicesAndReturnsTheCheckedTypes() throws Exception {
        TestSupport.login("teacher1");
        TestSupport.loadSchoolData();
        Intent intent = TeacherFeedTypeListActivity.getIntent(RuntimeEnvironment.getApplication(),
                UserCache.THIS.getRecordTypes(), new ArrayList<>(Arrays.asList(-1, 2)), true);
        TeacherFeedTypeListActivity activity = Robolectric.buildActivity(TeacherFeedTypeListActivity.class, intent).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv_type_list);
        idle();
        assertEquals(Arrays.asList(true, false, true, false), checks(rv, R.id.cb_type_checked));

        // unchecking the individual story while participants are chosen asks first
        row(rv, 0).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_switch_type_content), dialog.getContentView().getText().toString());
        // Confirming unchecks row 0, and the result later reports is_clear_participants as true.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        row(rv, 1).performClick();
        assertEquals(Arrays.asList(false, true, true, false), checks(rv, R.id.cb_type_checked));

        // The menu item is matched by its title, so the string must equal the confirm item's title
        // exactly.
        menu(activity, "确定");
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        List<Integer> ids = new ArrayList<>();
        for (Type type : (ArrayList<Type>) result.getSerializableExtra("type")) {
            ids.add(type.getId());
        }
        assertEquals(Arrays.asList(1, 2), ids);
        assertTrue(result.getBooleanExtra("is_clear_participants", false));
    }

    @Test
    public void participantsAreClassesOrStudentsAndTheChoiceStands() throws Exception {
        TestSupport.login("teacher1");
        TeacherFeedSelectParticipantsActivity activity = Robolectric.buildActivity(TeacherFeedSelectParticipantsActivity.class,
                TeacherFeedSelectParticipantsActivity.getIntent(RuntimeEnvironment.getApplication())).setup().recreate().get();
        // With nothing chosen, confirming only shows a toast and keeps the activity open.
        menu(activity, activity.getString(R.string.ok));
        assertEquals(activity.getString(R.string.hint_please_choose_participant), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // the sync button reloads the school's classes and students into both tabs, restored ones too
        menu(activity, "async");
        final RecyclerView classes = page(activity, TeacherFeedClassSelectFragment.class);
        final RecyclerView students = page(activity, TeacherFeedStudentSelectFragment.class);
        // The sync fills two classes and four students, which the test polls for before reading
        // any row.
        waitFor(() -> classes.getAdapter().getItemCount() == 2 && students.getAdapter().getItemCount() == 4);
        idle();
        assertEquals("大一班 (2)", name(classes, 0));
        // Tapping the first class row puts class id 1 into the singleton's class list.
        row(classes, 0).performClick();
        assertEquals(1, ParticipantsDataControl.INSTANCE.getClassSelectedList().get(0).id);

        // The tab layout's first child is the strip of tabs, and its child 1 is the student tab.
        ViewGroup tabStrip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab)).getChildAt(0);
        tabStrip.getChildAt(1).performClick();
        idle();
        assertEquals("王子涵 (大一班)", name(students, 0));
        row(students, 0).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_change_list_and_clear_choosed), dialog.getContentView().getText().toString());
        // Accepting the switch empties the class list, unchecks every class and checks only the
        // tapped student.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertTrue(ParticipantsDataControl.INSTANCE.getClassSelectedList().isEmpty());
        assertEquals(Arrays.asList(true, false, false, false), checks(students, R.id.cb_checked));
        assertEquals(Arrays.asList(false, false), checks(classes, R.id.cb_checked));

        menu(activity, activity.getString(R.string.ok));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The confirmed student, id 3, stays in the singleton for the screen that opened the
        // selector.
        assertEquals(3, ParticipantsDataControl.INSTANCE.getStudentSelectedList().get(0).id);
    }

    @Test
    public void syncWithoutASchoolShowsTheServersReason() throws Exception {
        TestSupport.login("teacher2");
        TeacherFeedSelectParticipantsActivity activity = Robolectric.buildActivity(TeacherFeedSelectParticipantsActivity.class,
                TeacherFeedSelectParticipantsActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        menu(activity, "async");
        // The sync fails for this teacher, and the toast must show the server's own message text.
        waitFor(() -> "您还没有加入学校".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A one-second idle both runs posted UI work and moves the clock forward between clicks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks the menu item with this title, after the pause a click needs to count. */
    private static void menu(Activity activity, String title) {
        idle();
        activity.onOptionsItemSelected(new RoboMenuItem().setTitle(title));
    }

    /**
     * Each tab fragment's view is itself the RecyclerView; if no fragment of the asked class
     * exists, an AssertionError naming it is thrown.
     */
    private static RecyclerView page(TeacherFeedSelectParticipantsActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (RecyclerView) fragment.getView();
            }
        }
        throw new AssertionError(type);
    }

    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * Reads each box by adapter position, so every row must be bound; otherwise row() gets null
     * and the call throws.
     */
    private static List<Boolean> checks(RecyclerView rv, int checkBoxId) {
        List<Boolean> checks = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            checks.add(((CompoundButton) row(rv, i).findViewById(checkBoxId)).isChecked());
        }
        return checks;
    }
}
