package com.altavio.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.altavio.MainApplication;

/**
 * Hosts one React Native component in an activity: a {@link BaseReactFragment} fills the content
 * and takes the component and its props from this activity, so the events and the exit dialog are
 * the fragment's. Back goes to React Native, which hands an unhandled one to that dialog.
 */
public abstract class BaseReactActivity extends AppCompatActivity {

    public abstract String componentName();

    public abstract void componentProps(Bundle bundle);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HostedFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        MainApplication.getInstance().getReactNativeHost().getReactInstanceManager().onBackPressed();
    }

    public static class HostedFragment extends BaseReactFragment {
        @Override
        public String componentName() {
            return ((BaseReactActivity) getActivity()).componentName();
        }

        @Override
        public void componentProps(Bundle bundle) {
            ((BaseReactActivity) getActivity()).componentProps(bundle);
        }
    }
}
