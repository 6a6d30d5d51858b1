package com.altavio.modules.view.parent.campus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altavio.base.BaseReactActivity;

/**
 * A school's timetable for a child, a React screen; its props are the intent's extras.
 */
public class CampusScheduleActivity extends BaseReactActivity {
    @Override
    public String componentName() {
        return "CampusScheduleApp";
    }

    @Override
    public void componentProps(Bundle bundle) {
    }

    public static void startActivity(Context context, int userId, int schoolId) {
        context.startActivity(new Intent(context, CampusScheduleActivity.class)
                .putExtra("user_id", userId).putExtra("school_id", schoolId));
    }
}
