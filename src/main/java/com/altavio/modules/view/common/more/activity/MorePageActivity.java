/*
 * Hosts the React component named MorePageApp and adds nothing to its props bundle.
 */
package com.altavio.modules.view.common.more.activity;

import android.os.Bundle;

import com.altavio.base.BaseReactActivity;

/**
 * The "more" page (settings), a React screen.
 */
public class MorePageActivity extends BaseReactActivity {
    @Override
    public String componentName() {
        return "MorePageApp";
    }

    @Override
    public void componentProps(Bundle bundle) {
    }
}
