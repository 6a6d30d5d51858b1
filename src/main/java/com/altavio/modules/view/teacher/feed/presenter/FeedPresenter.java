package com.altavio.modules.view.teacher.feed.presenter;

import com.altavio.modules.network.DataCallback;
import com.altavio.modules.pojo.feed.FeedRecord;
import com.altavio.modules.service.FeedService;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts on the records of a teacher's list.
 */
public class FeedPresenter {

    public interface IFeedView {
        void onNoteDeleted(int position);

        void showErrorUIShow(String message);
    }

    private final IFeedView mView;

    public FeedPresenter(IFeedView view) {
        mView = view;
    }

    /**
     * Deletes the record on the server; then the list drops its row at position.
     */
    public void deleteNote(int id, final int position) {
        FeedService.THIS.deleteRecord(id).subscribe(new DataCallback<FeedRecord>() {
            @Override
            public void successful(FeedRecord data, Response response) {
                mView.onNoteDeleted(position);
            }

            @Override
            public void failed(String message, Call<FeedRecord> call) {
                mView.showErrorUIShow(message);
            }
        });
    }
}
