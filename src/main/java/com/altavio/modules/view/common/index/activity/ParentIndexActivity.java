package com.altavio.modules.view.common.index.activity;

import android.os.Bundle;

import com.altavio.R;
import com.altavio.base.BaseActivity;
import com.altavio.modules.view.common.index.fragment.ParentIndexFragment;

/**
 * Shows the parent main page.
 */
public class ParentIndexActivity extends BaseActivity {
    @Override
    public int getLayout() {
        return R.layout.activity_container;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ParentIndexFragment()).commit();
        }
    }
}
