/*
 * Robolectric test of the parent home page against a local test server. A current child is cached
 * and an unread letter is seeded before parent1 logs in. The test then checks the shown child, the
 * page count and the red dot. It next switches child through the chooser screen and checks that
 * the shown name, the cached id, the dot and the invite intent all follow.
 */
package com.altavio.modules.view.common.index.fragment;

import static com.altavio.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.view.common.index.activity.ParentIndexActivity;
import com.altavio.modules.view.parent.user.activity.UserChooseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ParentIndexFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Supplies a binder for bindService calls made while the home page is built.
        TestSupport.bindWebSocketService();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void showsTheCurrentChildAndSwitchesWhileTheOtherHasUnreadLetters() throws Exception {
        // Cached before login, and the page is then expected to open on child 4.
        UserCache.THIS.updateCurrentDisplayChildId(4);
        server.insert("letters", StandInServer.obj("conversation_id", 1, "sender_id", 6));
        TestSupport.login("parent1");
        ParentIndexActivity host = Robolectric.buildActivity(ParentIndexActivity.class).setup().get();
        ParentIndexFragment page = (ParentIndexFragment) host.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("王子萱", page.mChildName.getText().toString());
        assertEquals(5, page.mViewPager.getAdapter().getCount());
        // Waited for rather than asserted at once, since the unread state arrives from the server
        // after setup.
        waitFor(() -> page.mSwitchChildRedPoint.getVisibility() == View.VISIBLE);

        page.getView().findViewById(R.id.toolbar_title_container).performClick();
        UserChooseActivity chooser = Robolectric.buildActivity(UserChooseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ListView list = chooser.findViewById(R.id.user_choose_list);
        assertEquals(2, list.getCount());
        // Item 0 is child 3; picking it must update the page that is still open in the host.
        list.performItemClick(null, 0, 0);
        assertEquals("王子涵", page.mChildName.getText().toString());
        assertEquals(3, UserCache.THIS.getCurrentDisplayChildId());
        assertEquals(View.GONE, page.mSwitchChildRedPoint.getVisibility());
        page.mChildInviteBtn.performClick();
        // The invite intent carries the newly chosen child, 3.
        assertEquals(3, shadowOf(host).getNextStartedActivity().getIntExtra("child_id", 0));
    }
}
