/*
 * Robolectric tests of the parent's notification list, against a local test server. The first test
 * connects the WebSocket service as parent1, then has other users act through direct HTTP calls
 * made with their own tokens. It waits for four live notification events, opens the screen and
 * checks each row's text and where a click leads. The second test seeds a notification for a note
 * that does not exist and checks the row is shown as deleted and opens nothing. The borrowed
 * layout helper lays the screen out so that the rows exist as list children.
 */
package com.altavio.modules.view.common.notification.activity;

import static com.altavio.TestSupport.waitFor;
import static com.altavio.modules.view.parent.campus.activity.CampusSelectSchoolActivityTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.common.EventMessage;
import com.altavio.modules.view.parent.story.activity.StoryDetailActivity;
import com.altavio.service.websocket.WebSocketBinder;
import com.altavio.service.websocket.WebSocketService;
import com.google.gson.JsonArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationParentActivityTest {
    private StandInServer server;
    /**
     * A thread-safe list, since events may be posted off the main thread while waitFor reads it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void on(EventMessage<?> message) {
        events.add(message.action);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * Sends one request as the given user, using the token the server issued to them; the body is
     * JSON or absent, and the response is closed unread.
     */
    private void as(int user, String method, String path, String json) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).header("AUTH-TOKEN", server.tokenFor(user))
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json))
                .build()).execute().close();
    }

    /**
     * Id of the collection's last element, used to address the record just created.
     */
    private static int lastId(JsonArray items) {
        return StandInServer.num(items.get(items.size() - 1).getAsJsonObject(), "id");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Joins name and content with one space, so one assertion covers both.
     */
    private static String line(View row) {
        return text(row, R.id.notification_name) + " " + text(row, R.id.notification_content);
    }

    @Test
    public void listsOtherUsersNotesCommentsRepliesAndRatingsAndOpensALiveNote() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login("parent1");
        EventBus.getDefault().register(this);
        ((WebSocketBinder) Robolectric.setupService(WebSocketService.class).onBind(null)).connect();
        // Waits until the server sees user 1's socket, so the pushes below are not missed.
        waitFor(() -> server.isLive(1));

        as(5, "POST", "story/api/v1/behavior/", "{\"users\": [3], \"text\": \"去公园\"}");
        // The note is removed right after being posted; its notification is the row shown as
        // deleted below.
        as(5, "DELETE", "story/api/v1/behavior/" + lastId(server.collection("notes")) + "/", null);
        as(5, "POST", "story/api/v1/behavior/4/comment/", "{\"content\": \"画得真好\"}");
        as(5, "POST", "story/api/v1/behavior/4/rating/", "{}");
        // Parent1 rates a note itself; the four expected events and the four rows below include
        // nothing for this.
        as(1, "POST", "story/api/v1/behavior/5/rating/", "{}");
        // a teacher, not in the parent's cache, replies on its note and takes the reply back
        as(6, "POST", "story/api/v1/behavior/6/comment/", "{\"content\": \"谢谢\", \"reply_comment_id\": 4}");
        // Deletes the reply just made: the last comment in note 6's comments.
        as(6, "DELETE", "story/api/v1/comment/" + lastId(server.find("notes", 6).getAsJsonObject("comments").getAsJsonArray("results")) + "/", null);
        // Counts only notification.add.parent events, since other actions are recorded too.
        waitFor(() -> events.stream().filter("notification.add.parent"::equals).count() == 4);

        NotificationParentActivity activity = Robolectric.buildActivity(NotificationParentActivity.class).setup().get();
        // Opening the screen posts notification.clear.
        assertTrue(events.contains("notification.clear"));
        RecyclerView list = activity.findViewById(R.id.notification_list);
        waitFor(() -> list.getAdapter() != null);
        layout(activity);
        assertEquals(4, list.getChildCount());
        // Rows appear newest first, the reverse of the actions above.
        View reply = list.getChildAt(0), rating = list.getChildAt(1), comment = list.getChildAt(2), note = list.getChildAt(3);
        assertEquals("陈静 该评论已删除", line(reply));
        assertEquals("张丽 赞了这条动态", line(rating));
        assertEquals(View.VISIBLE, rating.findViewById(R.id.notification_heart).getVisibility());
        assertEquals("张丽 评论：画得真好", line(comment));
        // Created moments ago, so the time shows as a relative label.
        assertEquals("刚刚", text(comment, R.id.notification_datetime));
        assertEquals("该记录已删除 该记录已删除", line(note));

        // A row for a deleted note starts nothing, while the comment row opens the story detail
        // for note 4.
        note.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        comment.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("note_id", 0));
    }

    @Test
    public void showsANoteMissingFromTheDataAsDeleted() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login("parent1");
        // Target and source both point at id 99, which matches no note.
        server.insert("notifications", StandInServer.obj("receiver", 1, "action", "add_behavior", "sender", 5,
                "created_at", StandInServer.now(), "target", StandInServer.obj("target_id", 99), "source", StandInServer.obj("source_id", 99)));
        NotificationParentActivity activity = Robolectric.buildActivity(NotificationParentActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.notification_list);
        waitFor(() -> list.getAdapter() != null);
        layout(activity);
        assertEquals("该记录已删除 该记录已删除", line(list.getChildAt(0)));
        list.getChildAt(0).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
