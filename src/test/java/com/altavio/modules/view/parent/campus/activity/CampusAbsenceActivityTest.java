/*
 * Tests CampusAbsenceActivity, which shows a ReactRootView inside a fragment placed at
 * android.R.id.content, through its EventBus messages and its exit dialog. start builds a plain
 * host, lets CampusAbsenceActivity.startActivity fire the intent, and launches the activity from
 * that intent. This way the extras are exactly those the real entry point writes. The first test
 * checks the props shown by the root view and that only a close message carrying this root's tag
 * finishes the screen. The second test checks the event sent to JavaScript, the back-press dialog
 * and logout.
 */
package com.altavio.modules.view.parent.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.altavio.MainApplication;
import com.altavio.R;
import com.altavio.common.EventMessage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CampusAbsenceActivityTest {

    /**
     * Child 3 and school 1 become the intent's extras. getNextStartedActivity returns the intent
     * that startActivity sent from the host.
     */
    private ActivityController<CampusAbsenceActivity> start() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CampusAbsenceActivity.startActivity(host, 3, 1);
        return Robolectric.buildActivity(CampusAbsenceActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    /**
     * Assumes the content view's first child is the ReactRootView; the cast fails otherwise.
     */
    private static ReactRootView rootView(Activity activity) {
        return (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void runsTheComponentWithItsPropsAndClosesOnlyForItsOwnRootTag() {
        CampusAbsenceActivity activity = start().get();
        ReactRootView root = rootView(activity);
        // The root's first TextView lists the component name and its props. childId=3 and
        // schoolId=1 come from start.
        assertEquals("CreateAbsenceApp\nchildId=3\nroot_name=CreateAbsenceApp\nschoolId=1",
                ((TextView) root.getChildAt(0)).getText().toString());

        // A tag one greater than this root's tag stands for another root, so the message must be
        // ignored.
        EventBus.getDefault().post(new EventMessage<>("hybrid.close", root.getRootViewTag() + 1));
        assertFalse(activity.isFinishing());
        EventBus.getDefault().post(new EventMessage<>("hybrid.close", root.getRootViewTag()));
        assertTrue(activity.isFinishing());

        // the fragment's view made again: the earlier root view is unmounted
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(android.R.id.content);
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        // root was captured before the detach, so this checks the old instance, not the view made
        // on attach.
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void sendsTheMissCheckClassesAsksBeforeExitAndClosesOnLogout() {
        // Stored in shared preferences before the activity starts. The JSON array is expected back
        // as the list [1, 2].
        MainApplication.getSP().putString("need_handle_classes", "[1,2]");
        CampusAbsenceActivity activity = start().get();

        EventBus.getDefault().post(new EventMessage<>("attendance_miss_check_changed"));
        ReactContext context = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        // Takes the last emitted event, so any events emitted while the screen started do not
        // affect the check.
        ReactContext.Event event = context.getEmittedEvents().get(context.getEmittedEvents().size() - 1);
        assertEquals("SetNeededMissCheckClassIds", event.name);
        assertEquals(Arrays.asList(1, 2), event.data);

        // Back does not close the screen at once; it opens a MaterialDialog showing hint_exit.
        activity.onBackPressed();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.hint_exit), dialog.getContentView().getText().toString());
        // The positive button dismisses the dialog, yet the activity is still not finishing
        // afterwards.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A login.out message finishes the screen with no dialog.
        EventBus.getDefault().post(new EventMessage<>("login.out"));
        assertTrue(activity.isFinishing());
    }
}
