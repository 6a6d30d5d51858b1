package com.altavio.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.altavio.R;
import com.altavio.common.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;

/**
 * Base of the app's activities: shows {@link #getLayout()}, binds the ButterKnife fields, offers
 * toasts and a loading dialog, and closes itself on the "login.out" event.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** How long showToastDelay waits before running its action, about a short toast's time. */
    private static final long TOAST_DELAY_MILLIS = 1500;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MaterialDialog mDialog;

    public abstract int getLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Subclasses override this to do more than close on logout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(EventMessage eventMessage) {
        if ("login.out".equals(eventMessage.action)) {
            finish();
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the toast, then runs the action on the main thread once the toast has been seen.
     */
    public void showToastDelay(String message, Runnable action) {
        showToast(message);
        mHandler.postDelayed(action, TOAST_DELAY_MILLIS);
    }

    public void showLoadingDialog() {
        showLoadingDialog(getString(R.string.loading));
    }

    /**
     * A modal progress dialog; a dialog already shown is replaced.
     */
    public void showLoadingDialog(String message) {
        dismissDialog();
        mDialog = new MaterialDialog.Builder(this)
                .content(message)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
