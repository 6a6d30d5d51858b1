package com.altavio.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base of the app's support fragments: inflates {@link #getLayout()}, binds the ButterKnife fields,
 * then hands the view to {@link #onCreateView(View, Bundle)}.
 */
public abstract class BaseSupportFragment extends Fragment {

    public abstract int getLayout();

    /**
     * Set-up hook, called with the inflated and bound view.
     */
    public void onCreateView(View view, Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        ButterKnife.bind(this, view);
        onCreateView(view, savedInstanceState);
        return view;
    }
}
