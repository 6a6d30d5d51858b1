package com.altavio.modules.view.common.statistics.activity;

import android.os.Bundle;

import com.altavio.base.BaseReactActivity;

/**
 * A child's statistics, a React screen; its props are the intent's extras ("child_id").
 */
public class StatisticsActivity extends BaseReactActivity {
    @Override
    public String componentName() {
        return "StatisticsApp";
    }

    @Override
    public void componentProps(Bundle bundle) {
    }
}
