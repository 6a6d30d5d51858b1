package com.altavio.base;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.altavio.R;

import butterknife.BindView;

/**
 * An activity with a head: the Toolbar {@code toolbar} of its layout (which includes
 * {@code head_toolbar}) becomes the action bar, titled {@link #getHeadTitle()}, with a back button
 * doing {@link #getNavigationClick()}. Subclasses set up in {@link #onCreateView(Bundle, Toolbar)}.
 */
public abstract class BaseHeadActivity extends BaseActivity implements IBaseView {

    /** Package-private: set by BaseHeadActivity_ViewBinding; others use getToolbar(). */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /** String resource of the title, 0 for none. */
    public abstract int getHeadTitle();

    public abstract void onCreateView(Bundle savedInstanceState, Toolbar toolBar);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the toolbar becomes the action bar, so the activity label does not replace it.
        if (getHeadTitle() != 0) {
            toolbar.setTitle(getHeadTitle());
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(getNavigationClick());
        onCreateView(savedInstanceState, toolbar);
    }

    /**
     * The toolbar's back button; by default it closes the screen.
     */
    public View.OnClickListener getNavigationClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void showErrorUIShow(String message) {
        showToast(message);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }
}
