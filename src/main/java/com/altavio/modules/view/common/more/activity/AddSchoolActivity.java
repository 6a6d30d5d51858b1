/*
 * Hosts the React component named AddSchoolApp and adds nothing to its props bundle.
 */
package com.altavio.modules.view.common.more.activity;

import android.os.Bundle;

import com.altavio.base.BaseReactActivity;

/**
 * Joining a school, a React screen.
 */
public class AddSchoolActivity extends BaseReactActivity {
    @Override
    public String componentName() {
        return "AddSchoolApp";
    }

    @Override
    public void componentProps(Bundle bundle) {
    }
}
