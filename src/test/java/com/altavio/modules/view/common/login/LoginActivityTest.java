/*
 * Robolectric test of the login screen against a local test server. An empty account is refused on
 * the device, and a wrong password is refused by the server without storing a token. The right
 * password fills the profile and children caches. A direct Retrofit call then checks that the
 * stored token is the one sent in the headers and that the server accepts it.
 */
package com.altavio.modules.view.common.login;

import static com.altavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.cache.UserRelationsCache;
import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.service.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void loginRefusesAWrongPasswordThenFillsTheSession() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = activity.findViewById(R.id.login_account);
        EditText password = activity.findViewById(R.id.login_password);

        activity.findViewById(R.id.login_button).performClick();
        // Asserted without waiting, so the empty-account check happens on the main thread, before
        // any request.
        assertEquals(activity.getString(R.string.hint_please_input_account), ShadowToast.getTextOfLatestToast());

        account.setText("parent1");
        password.setText("wrong");
        activity.findViewById(R.id.login_button).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves no token behind.
        assertNull(UserCache.THIS.getToken());

        password.setText("123456");
        activity.findViewById(R.id.login_button).performClick();
        // Waits for a non-empty children list, which fills in after the login request returns.
        waitFor(() -> UserRelationsCache.THIS.getMyRelationsChildren() != null
                && !UserRelationsCache.THIS.getMyRelationsChildren().isEmpty());

        assertEquals(1, OrgCache.THIS.getMyProfile().id);
        assertEquals("王建国", OrgCache.THIS.getMyProfile().name);
        List<String> children = new ArrayList<>();
        for (User child : UserRelationsCache.THIS.getMyRelationsChildren()) {
            children.add(child.name);
        }
        // The children are expected in this order.
        assertEquals(Arrays.asList("王子涵", "王子萱"), children);

        // the next request carries the stored token: the server answers the profile, not 401
        assertEquals(UserCache.THIS.getToken(), RetrofitHelper.getHeaders().get("AUTH-TOKEN"));
        // blockingFirst runs the call on this thread and rethrows an error, so a 401 would fail
        // the test here.
        User me = RetrofitHelper.getService(UserService.UserModel.class).getMyProfile().blockingFirst();
        assertEquals(1, me.id);
    }
}
