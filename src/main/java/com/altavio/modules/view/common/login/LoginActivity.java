/*
 * Signs a user in with account and password and sends them to the home screen for their role.
 * onCreate wires the button to login. If UserCache already holds a token and OrgCache a profile,
 * onCreate goes straight to openHome. login checks both fields, calls UserService on an io thread
 * and, back on the main thread, either opens home or shows the server's message. openHome either
 * loads the school data first or opens the parent's story list, and finishes this activity once a
 * home screen starts.
 */
package com.altavio.modules.view.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.altavio.R;
import com.altavio.base.BaseActivity;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.network.DataCallback;
import com.altavio.modules.pojo.org.SchoolData;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.service.UserService;
import com.altavio.modules.view.parent.story.activity.StoryAllActivity;
import com.altavio.modules.view.teacher.feed.activity.TeacherFeedAddActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.Response;

/**
 * The launcher: account and password, login on the server; the session (token, profile,
 * relations) goes into the caches, then the home screen of the user's role opens. With a cached
 * session it goes on at once.
 */
public class LoginActivity extends BaseActivity {

    private EditText mAccountText;
    private EditText mPasswordText;

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccountText = findViewById(R.id.login_account);
        mPasswordText = findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // A non-empty token alone is not enough: without a cached profile the form stays up and
        // the user has to log in again.
        if (!TextUtils.isEmpty(UserCache.THIS.getToken()) && OrgCache.THIS.getMyProfile() != null) {
            openHome();
        }
    }

    private void login() {
        // The account is trimmed but the password is taken exactly as typed, so spaces around it
        // count.
        String account = mAccountText.getText().toString().trim();
        String password = mPasswordText.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showToast(getString(R.string.hint_please_input_account));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.hint_please_input_password));
            return;
        }

        // The dialog stays up until one of the callbacks dismisses it. The request runs on an io
        // thread, and both callbacks come back on the main thread, where dialogs and views may be
        // touched.
        showLoadingDialog(getString(R.string.hint_logging_in));
        UserService.THIS.login(account, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataCallback<User>() {
                    @Override
                    public void successful(User profile, Response response) {
                        dismissDialog();
                        openHome();
                    }

                    @Override
                    public void failed(String message, Call<User> call) {
                        dismissDialog();
                        // On failure the user stays on the form, which keeps its text for another
                        // try.
                        showToast(message);
                    }
                });
    }

    /**
     * Opens the home screen of the signed-in user's role: a teacher's once the school's data is in
     * the caches, a parent's at once.
     */
    private void openHome() {
        if (UserCache.THIS.currentRoleIsTeacher()) {
            showLoadingDialog();
            UserService.THIS.getInitSchoolData(new DataCallback<SchoolData>() {
                @Override
                public void successful(SchoolData data, Response response) {
                    dismissDialog();
                    startActivity(new Intent(LoginActivity.this, TeacherFeedAddActivity.class));
                    // Finishing takes the login screen off the back stack, so Back from the home
                    // screen does not return to this form.
                    finish();
                }

                @Override
                public void failed(String message, Call<SchoolData> call) {
                    // finish() runs only after a successful load, so if the school data fails the
                    // form stays with a toast and pressing login tries again.
                    dismissDialog();
                    showToast(message);
                }
            });
        } else {
            startActivity(new Intent(this, StoryAllActivity.class));
            finish();
        }
    }
}
