/*
 * Hosts a React Native screen inside a support fragment. onCreateView fetches the application-wide
 * ReactInstanceManager, starts a new ReactRootView for the component named by componentName() with
 * the activity's intent extras plus subclass props, and subscribes the fragment to EventBus. The
 * resume, pause and destroy callbacks pass the host lifecycle on to the manager, and activity
 * results go to an optional listener. The EventBus handlers filter EventMessage by action to
 * finish the activity or push cached class ids to JS, and a back press that JS does not consume
 * asks before exiting the whole process.
 */
package com.altavio.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.magicwindow.Session;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.utils.ProcessUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.altavio.MainApplication;
import com.altavio.R;
import com.altavio.common.EventMessage;
import com.altavio.modules.cache.UserCache;
import com.altavio.utils.UmengUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseReactFragment extends BaseSupportFragment implements DefaultHardwareBackBtnHandler {
    /**
     * Created anew in each onCreateView; unmounted and set to null in onDestroy.
     */
    private ReactRootView mReactRootView;
    /**
     * Filled only in onCreateView, so it is null before the view exists; the lifecycle methods
     * check for null for that reason.
     */
    private ReactInstanceManager mReactInstanceManager;
    public ActivityEventListener mActivityEventListener;

    /**
     * Replaces any earlier listener; passing null stops result forwarding.
     */
    public void setActivityEventListener(ActivityEventListener activityEventListener) {
        mActivityEventListener = activityEventListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The listener sees the result before the superclass does, with the hosting activity as
        // its first argument.
        if (mActivityEventListener != null) {
            mActivityEventListener.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * No layout resource is given because onCreateView is overridden to return the React root view
     * instead.
     */
    @Override
    public int getLayout() {
        return 0;
    }

    /**
     * Called twice per root view, once for the "root_name" prop and once as the module name to
     * start, so both uses agree only if it returns the same name each time.
     */
    public abstract String componentName();

    /**
     * Receives the bundle after the intent extras and "root_name" are in it and before the
     * application starts, so entries put here can add to or overwrite those.
     */
    public abstract void componentProps(Bundle bundle);

    public ReactInstanceManager getReactInstanceManager() {
        return mReactInstanceManager;
    }

    public ReactRootView getRootView() {
        return mReactRootView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The manager must be fetched first because initRootView starts the application on it.
        initReactManager();
        initRootView();
        // EventBus throws if an already registered subscriber registers again, and onCreateView
        // can run more than once for one fragment, so any earlier registration is dropped first.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().register(this);
        return mReactRootView;
    }

    private void initRootView() {
        // A root view from an earlier onCreateView is unmounted before it is replaced.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
        }
        mReactRootView = new ReactRootView(getActivity());
        // With no extras a fresh Bundle is used, so componentProps never receives null.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle == null)
            bundle = new Bundle();
        bundle.putString("root_name", componentName());
        componentProps(bundle);
        mReactRootView.startReactApplication(mReactInstanceManager, componentName(), bundle);
    }

    private void initReactManager() {
        // Comes from the application's ReactNativeHost, so every fragment of this type shares one
        // manager and its JS context.
        mReactInstanceManager = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logout(EventMessage eventMessage) {
        if ("login.out".equals(eventMessage.action)) {
            getActivity().finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void missCheckedClassesChanged(EventMessage eventMessage) {
        if ("attendance_miss_check_changed".equals(eventMessage.action)) {
            List<Integer> missClasses = UserCache.THIS.getNeedHandleClasses();
            // Sends the cached class ids to JS as event "SetNeededMissCheckClassIds", with the ids
            // packed into one array argument. While the context is still loading there is no JS
            // to send to.
            ReactContext reactContext = mReactInstanceManager.getCurrentReactContext();
            if (reactContext != null) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("SetNeededMissCheckClassIds", Arguments.fromJavaArgs(missClasses.toArray()));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeReactApp(EventMessage<Integer> eventMessage) {
        if ("hybrid.close".equals(eventMessage.action)) {
            int rootTag = eventMessage.data.intValue();
            if (mReactRootView.getRootViewTag() == rootTag) {
                getActivity().finish();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (mReactInstanceManager != null) {
            // Passing this as the back handler makes the manager call invokeDefaultOnBackPressed
            // when JS does not handle the back press.
            mReactInstanceManager.onHostResume(getActivity(), this);
        }
    }

    @Override
    public void onPause() {
        // Pause is reported before super, the mirror of onResume, which reports after it.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(getActivity());
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistering first keeps events from reaching the handlers after the root view is
        // nulled below.
        EventBus.getDefault().unregister(this);
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(getActivity());
        }
        super.onDestroy();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // The positive button carries the cancel string and only closes the dialog; the negative
        // one, labelled ok, exits.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(R.string.hint_friendly);
        builder.content(R.string.hint_exit);
        builder.positiveText(R.string.cancel);
        builder.negativeText(R.string.ok);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                getActivity().finish();
                // Failures in the shutdown calls are ignored, and the finally block ends the
                // process with exit code 0 whatever happens.
                try {
                    Session.onKillProcess();
                    UmengUtils.onKillProcess(getActivity());
                    ProcessUtils.killAllBackgroundProcesses(getActivity());
                } catch (Exception e) {

                } finally {
                    System.exit(0);
                }
            }
        });
        builder.show();
    }
}
