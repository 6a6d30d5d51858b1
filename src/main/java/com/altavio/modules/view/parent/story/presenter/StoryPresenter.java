package com.altavio.modules.view.parent.story.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.altavio.MainApplication;
import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.network.DataCallback;
import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.network.model.NoteActionModel;
import com.altavio.modules.network.model.StoryModel;
import com.altavio.modules.pojo.Note;
import com.altavio.modules.service.UserService;
import com.altavio.modules.view.parent.story.ui.IStoryView;
import com.altavio.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Loads the children's timeline page by page (parents' view: teachers' notes hidden from parents
 * left out; the filter type is the creator role) and does what is done on a note. Results go to the
 * view; failures are shown as hints and, for the list, stop its loading.
 */
public class StoryPresenter {
    private static final int PAGE_SIZE = 5;

    private final IStoryView mView;
    private final Context mContext;
    /** The list loads started; {@link #cancelLoads()} drops those still running. */
    private final CompositeDisposable mLoads = new CompositeDisposable();

    /** context: where hints show; the application when null. */
    public StoryPresenter(IStoryView view, Context context) {
        mView = view;
        mContext = context;
    }

    private interface Result<T> {
        void on(T data);
    }

    public void refreshParentStories(Activity activity, ArrayList<Integer> collectors, String filterType) {
        loadMoreParentStories(activity, null, collectors, filterType);
    }

    /**
     * From the page below maxPosition; the first page when it is null. An empty collectors list (all
     * stories) is filled with all the parent's children; the empty view without any.
     */
    public void loadMoreParentStories(Activity activity, String maxPosition, ArrayList<Integer> collectors, String filterType) {
        if (collectors != null && collectors.isEmpty()) {
            collectors.addAll(OrgCache.THIS.getMyChildrenId());
        }
        if (collectors == null || collectors.isEmpty()) {
            mView.stopLoad();
            mView.showEmptyChildren();
            return;
        }
        subscribe(RetrofitHelper.getService(StoryModel.class).getStoryCombine(1, TextUtils.join(",", collectors), maxPosition,
                null, null, null, filterType, PAGE_SIZE).map(StoryPresenter::body), true, story -> {
            UserService.THIS.updateUserCache(story.users);
            if (maxPosition == null) {
                mView.refreshComplete(story);
            } else {
                mView.stopLoad();
                mView.loadMoreComplete(story);
            }
        });
    }

    public void ratingSubmit(boolean createRating, Note note, int notePosition) {
        if (createRating) {
            subscribe(model().createRating(note.id), false, rating -> mView.notifyRating(note.id, notePosition, rating, true));
        } else {
            subscribe(model().deleteRating(note.id), false, n -> mView.notifyRating(note.id, notePosition, null, false));
        }
    }

    public void commentSubmit(int noteId, int notePosition, String text, int replyCommentId) {
        Map<String, Object> comment = new HashMap<>();
        comment.put("content", text);
        comment.put("reply_comment_id", replyCommentId);
        subscribe(model().createComment(noteId, comment), false, c -> mView.notifyComment(noteId, notePosition, c));
    }

    public void deleteComment(int notePosition, int itemPosition, int commentId) {
        subscribe(model().deleteComment(commentId), false, n -> mView.notifyDeleteComment(notePosition, itemPosition));
    }

    public void deleteNote(int noteId, int position) {
        StoryModel model = RetrofitHelper.getService(StoryModel.class);
        subscribe(Observable.fromCallable(() -> body(model.deleteStory(String.valueOf(noteId)).execute())), false,
                n -> mView.notifyDeleteNote(position));
    }

    /** Into the user's language. */
    public void translateText(String text, int position) {
        Map<String, Object> request = new HashMap<>();
        request.put("text", text);
        request.put("target", Locale.getDefault().getLanguage());
        subscribe(model().translate(request), false, t -> mView.notifyTextTranslate(t.get("text"), position));
    }

    /** The view is gone: the answers of its list loads still running are not delivered. */
    public void cancelLoads() {
        mLoads.clear();
    }

    private static NoteActionModel model() {
        return RetrofitHelper.getService(NoteActionModel.class);
    }

    private static <T> T body(Response<T> response) {
        if (!response.isSuccessful()) {
            throw new HttpException(response);
        }
        return response.body();
    }

    private <T> void subscribe(Observable<T> observable, final boolean list, final Result<T> result) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DataCallback<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                if (list) {
                    mLoads.add(d);
                }
            }

            @Override
            public void successful(T data, Response response) {
                result.on(data);
            }

            @Override
            public void failed(String message, Call<T> call) {
                if (list) {
                    mView.stopLoad();
                }
                ToastUtils.showToastShort(mContext != null ? mContext : MainApplication.getInstance(), message);
            }
        });
    }
}
