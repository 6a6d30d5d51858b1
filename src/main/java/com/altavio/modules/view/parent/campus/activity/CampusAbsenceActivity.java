/*
 * Opens a React-rendered screen named CreateAbsenceApp for one child at one school. startActivity
 * packs the child and school ids into the intent, and componentProps copies them into the bundle
 * that is handed to that component as props.
 */
package com.altavio.modules.view.parent.campus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altavio.base.BaseReactActivity;

public class CampusAbsenceActivity  extends BaseReactActivity {
    @Override
    public String componentName() {
        return "CreateAbsenceApp";
    }

    public static void startActivity(Context context,int childId, int schoolId) {
        Intent intent = new Intent(context, CampusAbsenceActivity.class);
        intent.putExtra("childId",childId).putExtra("schoolId",schoolId);
        context.startActivity(intent);
    }

    @Override
    public void componentProps(Bundle bundle) {
        // Missing extras fall back to 0, and that 0 is passed through as a prop unchanged.
        int childId = getIntent().getIntExtra("childId",0);
        int schoolId = getIntent().getIntExtra("schoolId",0);
        bundle.putInt("childId",childId);
        bundle.putInt("schoolId",schoolId);
    }

}
