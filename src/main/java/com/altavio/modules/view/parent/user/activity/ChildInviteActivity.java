package com.altavio.modules.view.parent.user.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.altavio.base.BaseReactActivity;

/**
 * The invitation of family members to follow a child, a React screen; its props are the intent's extras.
 */
public class ChildInviteActivity extends BaseReactActivity {
    @Override
    public String componentName() {
        return "ChildInviteApp";
    }

    @Override
    public void componentProps(Bundle bundle) {
    }

    public static void startActivity(Context context, int childId) {
        context.startActivity(new Intent(context, ChildInviteActivity.class)
                .putExtra("child_id", childId));
    }
}
