/*
 * Robolectric tests for the story timeline fragment, both on the parent main page and on the home
 * with a child chosen. Each test starts the server, logs in as parent1 and binds the websocket
 * service. `show` builds the host, waits for its view pager to lay out and takes the first page as
 * the fragment. The row helpers then scroll the fragment's list to a position and read texts or
 * click views there. Server records are read back with `find` on the notes collection to check
 * that likes, comments, deletes and new notes reach the server. The tests cover paging, the
 * creator filter, pushed comments, row actions, the empty and failed states, and upload events.
 */
package com.altavio.modules.view.parent.story.fragment;

import static com.altavio.TestSupport.waitFor;
import static com.altavio.modules.view.parent.campus.activity.CampusSelectSchoolActivityTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.altavio.R;
import com.altavio.TestSupport;
import com.altavio.common.EventMessage;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.event.ChildDataUpdateEvent;
import com.altavio.modules.network.response.NoteWrapper;
import com.altavio.modules.pojo.Note;
import com.altavio.modules.view.common.comment.activity.CommentActivity;
import com.altavio.modules.view.common.index.activity.ParentIndexActivity;
import com.altavio.modules.view.common.slientupload.UploadScheduleEvent;
import com.altavio.modules.view.parent.story.activity.StoryAllActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StoryFragmentTest {
    private StandInServer server;
    private FragmentActivity host;
    private StoryFragment fragment;
    /**
     * Collects the exceptions EventBus reports from subscribers while this test is registered; the
     * upload test expects the list to stay empty.
     */
    private final List<Throwable> failures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login("parent1");
        TestSupport.bindWebSocketService();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /** The first tab of the parent main page (its current child), or of child 3 on the parent's home. */
    private void show(boolean parentMain) throws Exception {
        // parentMain picks the host. Only the home needs a children.choose event for child 3
        // before its pager has a page.
        Class<? extends FragmentActivity> type = parentMain ? ParentIndexActivity.class : StoryAllActivity.class;
        host = Robolectric.buildActivity(type).setup().get();
        if (!parentMain) {
            new EventMessage<>("children.choose").post(new ArrayList<>(Arrays.asList(3)));
        }
        ViewPager pager = host.findViewById(R.id.childinfo_view_pager);
        // Layout runs on each poll because the pager adds its page views only during a layout
        // pass.
        waitFor(() -> {
            layout(host);
            return pager.getChildCount() > 0;
        });
        fragment = (StoryFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
    }

    private List<Integer> ids() {
        return fragment.mNotes.stream().map(note -> note.id).collect(Collectors.toList());
    }

    /**
     * Each poll scrolls to the position and lays out again until a holder is bound there, because
     * the RecyclerView only binds rows that are laid out.
     */
    private View row(int position) throws Exception {
        RecyclerView list = fragment.mStoryRecyclerView;
        waitFor(() -> {
            list.scrollToPosition(position);
            layout(host);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * For a ViewGroup, the text of each child is appended followed by a newline, so two comments
     * read "a", newline, "b", newline. Each child must be a TextView, or the cast throws. A single
     * view gives its text only while VISIBLE and "" otherwise, which is how a hidden ratings line
     * reads as empty.
     */
    private String text(int position, int id) throws Exception {
        View view = row(position).findViewById(id);
        if (view instanceof ViewGroup) {
            StringBuilder lines = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lines.append(((TextView) ((ViewGroup) view).getChildAt(i)).getText()).append('\n');
            }
            return lines.toString();
        }
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    private MaterialDialog click(int position, int id) throws Exception {
        row(position).findViewById(id).performClick();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void select(MaterialDialog dialog, int position) {
        // Calls the dialog's item callback directly with a fresh View, choosing the item by index
        // as a tap would.
        dialog.onItemSelected(dialog, new View(host), position, dialog.getItems().get(position), false);
    }

    private JsonObject note(int id) {
        return server.find("notes", id);
    }

    private int count(int note, String list) {
        // Reads `count` from the named list object of a stored note, for example ratings or
        // comments.
        return note(note).getAsJsonObject(list).get("count").getAsInt();
    }

    @Test
    public void pagesFiltersByCreatorAndTakesPushedUpdates() throws Exception {
        // Copies of note 4 get positions 1, 2 and 3 ms below a fixed value and become ids 14, 15
        // and 16, in that order at the end of the list. With the 8 notes child 3 already has, the
        // total is 11, which needs three pages of 5 (5, 10, 11).
        for (int i = 1; i <= 3; i++) { // notes 14-16, older than the rest: three pages
            JsonObject older = note(4).deepCopy();
            older.addProperty("position", String.valueOf(1714562400000L - i));
            server.insert("notes", older);
        }
        // The displayed child is set before the main page is built, so its first tab loads child
        // 3.
        UserCache.THIS.updateCurrentDisplayChildId(3);
        show(true);
        waitFor(() -> fragment.mNotes.size() == 5);
        assertEquals("全部动态(11)", fragment.mStoryCount.getText().toString());
        assertEquals("子涵妈妈", text(0, R.id.story_tv_creator));
        assertEquals("周老师", text(1, R.id.story_tv_creator));
        assertEquals("涵涵", text(0, R.id.story_tv_children));
        // Bringing the last row into view on each poll is what loads the next page. The loop ends
        // once all 11 notes are in, and the adapter then has one footer.
        waitFor(() -> {
            row(fragment.mStoryAdapter.getItemCount() - 1);
            return fragment.mNotes.size() == 11;
        });
        assertEquals(Arrays.asList(13, 11, 10, 6, 5, 4, 2, 1, 14, 15, 16), ids());
        assertEquals(1, fragment.mStoryAdapter.getFooterLayoutCount());

        fragment.mStoryFilterBtn.performClick();
        ListView filters = fragment.mStoryFilterPopupWindow.getContentView().findViewById(R.id.story_filter_list);
        // Filter position 1 leaves two of the 11 notes, ids 11 and 6, and the count label follows
        // the filter.
        filters.performItemClick(null, 1, 1);
        waitFor(() -> "老师发布(2)".equals(fragment.mStoryCount.getText().toString()));
        assertEquals(Arrays.asList(11, 6), ids());

        waitFor(() -> server.isLive(1));
        // The comment is posted over plain HTTP with user 6's token, and the fragment is not asked
        // to reload. The row can therefore only change through an update sent from the server.
        // Note 11 is row 0 of the filtered list.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "story/api/v1/behavior/11/comment/")
                .header("AUTH-TOKEN", server.tokenFor(6))
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"content\": \"画得真好\"}")).build()).execute().close();
        waitFor(() -> text(0, R.id.story_ll_comments).equals("陈老师：画得真好\n"));
    }

    @Test
    public void likesCommentsDeletesAndTranslatesOnTheRowAndTheServer() throws Exception {
        show(false);
        waitFor(() -> fragment.mNotes.size() == 5);
        // Row 2 is note 10, since child 3's list starts 13, 11, 10. A like shows one rater and
        // count 1 on the server, and a second click returns the line to hidden and the count to 0.
        click(2, R.id.story_tv_rating);
        waitFor(() -> text(2, R.id.story_tv_ratings).equals("1人觉得很赞：王建国"));
        assertEquals(1, count(10, "ratings"));
        click(2, R.id.story_tv_rating);
        waitFor(() -> text(2, R.id.story_tv_ratings).isEmpty());
        assertEquals(0, count(10, "ratings"));

        // note 6 has a comment of mine; a second one is written, then deleted
        click(3, R.id.story_tv_comment);
        Intent request = shadowOf(host).getNextStartedActivity();
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, request).setup().get();
        ((TextView) comment.findViewById(R.id.comment_et_text)).setText("下次还去");
        comment.onOptionsItemSelected(new RoboMenuItem());
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
        String seeded = "子涵爸爸：谢谢陈老师的记录！\n";
        waitFor(() -> text(3, R.id.story_ll_comments).equals(seeded + "子涵爸爸：下次还去\n"));
        assertEquals(2, count(6, "comments"));
        ((ViewGroup) row(3).findViewById(R.id.story_ll_comments)).getChildAt(1).performClick();
        MaterialDialog actions = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("[删除]", actions.getItems().toString());
        select(actions, 0);
        waitFor(() -> text(3, R.id.story_ll_comments).equals(seeded));
        assertEquals("[{\"id\":4", note(6).getAsJsonObject("comments").get("results").toString().substring(0, 8));

        // Translate toggles: the first click shows text with the [en] prefix, and the second click
        // restores the original.
        click(0, R.id.story_tv_translate);
        waitFor(() -> text(0, R.id.story_tv_text).startsWith("[en] 子涵学会了骑"));
        click(0, R.id.story_tv_translate);
        waitFor(() -> text(0, R.id.story_tv_text).startsWith("子涵学会了骑"));

        // Row 0's menu offers only share, which adds a fragment tagged "share". Row 2's menu
        // offers edit, share and delete, so the items depend on the note.
        MaterialDialog others = click(0, R.id.story_tv_more);
        assertEquals("[分享]", others.getItems().toString());
        select(others, 0);
        host.getSupportFragmentManager().executePendingTransactions();
        assertNotNull(host.getSupportFragmentManager().findFragmentByTag("share"));

        MaterialDialog mine = click(2, R.id.story_tv_more);
        assertEquals("[编辑, 分享, 删除]", mine.getItems().toString());
        select(mine, 2);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        waitFor(() -> !ids().contains(10));
        assertEquals(Arrays.asList(13, 11, 6, 5), ids().subList(0, 4));
        assertEquals(1, note(10).get("deleted_by").getAsInt());
    }

    @Test
    public void showsTheEmptyViewWithoutAChildAndStopsTheRefreshWhenItFails() throws Exception {
        // parent2 has no child, so the host's add-child hint, the empty view and the filter bar
        // are all visible.
        TestSupport.login("parent2");
        show(true);
        assertEquals(View.VISIBLE, host.findViewById(R.id.hint_add_child).getVisibility());
        assertEquals(View.VISIBLE, fragment.mCommonEmptyView.getVisibility());
        assertEquals(View.VISIBLE, fragment.mStoryFilterContainer.getVisibility());

        UserCache.THIS.updateCurrentDisplayChildId(3);
        // With the altavio.server property pointed at port 1 on loopback, the reload posted for
        // child 3 is expected to fail to connect. The spinner must stop and the network failure
        // toast must show.
        System.setProperty("altavio.server", "http://127.0.0.1:1/");
        new ChildDataUpdateEvent().post(3);
        waitFor(() -> !fragment.mSwipeRefreshLayout.isRefreshing());
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Subscribe
    public void on(SubscriberExceptionEvent event) {
        failures.add(event.throwable);
    }

    @Test
    public void keepsTheRowsInStepWithUploads() throws Exception {
        show(false);
        waitFor(() -> fragment.mNotes.size() == 5);
        EventBus.getDefault().register(this);
        Note uploading = new Note();
        uploading.id = 13;
        // An upload start for note 13 removes that row, so the rows shift up and note 10 is now
        // row 1.
        EventBus.getDefault().post(new UploadScheduleEvent<>("story.upload.start", uploading));
        assertEquals(Arrays.asList(11, 10, 6, 5), ids());
        click(1, R.id.story_tv_rating);
        waitFor(() -> text(1, R.id.story_tv_ratings).equals("1人觉得很赞：王建国"));
        assertEquals(1, count(10, "ratings"));

        NoteWrapper uploaded = new NoteWrapper();
        uploaded.behavior = new Note(); // no users
        // The success event must be handled without any subscriber throwing, which `failures`
        // records while the test is registered.
        EventBus.getDefault().post(new UploadScheduleEvent<>("story.upload.success", uploaded));
        EventBus.getDefault().unregister(this);
        assertEquals(Collections.emptyList(), failures);
    }
}
