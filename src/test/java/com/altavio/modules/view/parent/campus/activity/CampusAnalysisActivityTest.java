/*
 * Checks which cards CampusAnalysisActivity shows for a school's feature list. The attendance and
 * assessment cards each appear only when their feature is enabled, and rl_empty appears when
 * neither does. open fetches the school's features from the server through the Retrofit service
 * and hands them to startActivity, so the screen works from live server data.
 */
package com.altavio.modules.view.parent.campus.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.service.CampusService;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CampusAnalysisActivityTest {

    /**
     * blockingFirst waits for the first list the request emits. The child id is always 3, and only
     * the school changes.
     */
    private static Activity open(Activity host, int schoolId) {
        CampusService.CampusModel model = RetrofitHelper.getService(CampusService.CampusModel.class);
        CampusAnalysisActivity.startActivity(host, 3, schoolId, new ArrayList<>(model.getSchoolFeatures(schoolId).blockingFirst()));
        return Robolectric.buildActivity(CampusAnalysisActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsOnlyTheEnabledCardsOrTheEmptyView() throws Exception {
        StandInServer server = TestSupport.startServer();
        TestSupport.login("parent1");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        Activity both = open(host, 1);
        assertEquals(View.VISIBLE, both.findViewById(R.id.cv_attendance).getVisibility());
        assertEquals(View.VISIBLE, both.findViewById(R.id.cv_assessment).getVisibility());
        assertEquals(View.GONE, both.findViewById(R.id.rl_empty).getVisibility());
        // Tapping the attendance row opens CampusAttendanceActivity, and the school id passes
        // through as school_id.
        both.findViewById(R.id.rl_attendance).performClick();
        Intent attendance = shadowOf(both).getNextStartedActivity();
        assertEquals(CampusAttendanceActivity.class.getName(), attendance.getComponent().getClassName());
        assertEquals(1, attendance.getIntExtra("school_id", 0));

        // school 2: attendance disabled, no assessment
        Activity none = open(host, 2);
        assertEquals(View.GONE, none.findViewById(R.id.cv_attendance).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.cv_assessment).getVisibility());
        assertEquals(View.VISIBLE, none.findViewById(R.id.rl_empty).getVisibility());
        server.stop();
    }
}
