package com.altavio.modules.view.parent.campus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altavio.base.BaseReactActivity;

/**
 * A school's recipes for a child, a React screen; its props are the intent's extras.
 */
public class CampusRecipeActivity extends BaseReactActivity {
    @Override
    public String componentName() {
        return "CampusRecipeApp";
    }

    @Override
    public void componentProps(Bundle bundle) {
    }

    public static void startActivity(Context context, int userId, int schoolId) {
        context.startActivity(new Intent(context, CampusRecipeActivity.class)
                .putExtra("user_id", userId).putExtra("school_id", schoolId));
    }
}
