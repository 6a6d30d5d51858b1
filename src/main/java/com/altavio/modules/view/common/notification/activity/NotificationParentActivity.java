package com.altavio.modules.view.common.notification.activity;

import com.altavio.R;
import com.altavio.base.BaseActivity;

/**
 * Placeholder of the parent's notifications screen, which another issue writes.
 */
public class NotificationParentActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_container;
    }
}
