/*
 * Drives the teacher search-result fragment. Refresh and load-more both go through one private
 * search, which remembers the type id and behavior flag, asks SearchService for that page of
 * records and sends the outcome back to the fragment. A success hides the empty-school view and
 * hands over the page together with whether a next page exists. A transport failure or any
 * unrecognised error code goes to loadFailed, while the no-school and waiting-approval codes stop
 * the refresh spinner and show the empty-school view. emptySchoolRefresh replays the last
 * remembered search from page 1, so a search must have run before it.
 */
package com.altavio.modules.view.teacher.search.presenter;

import com.altavio.R;
import com.altavio.modules.network.DataCallbackWithError;
import com.altavio.modules.network.PagingResponse;
import com.altavio.modules.network.error.Error;
import com.altavio.modules.pojo.feed.FeedRecord;
import com.altavio.modules.service.SearchService;
import com.altavio.modules.view.teacher.feed.ui.EmptySchoolView;
import com.altavio.modules.view.teacher.search.fragment.TeacherSearchResultFragment;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Loads the pages of the teacher's records of one type into the fragment; when the teacher has no
 * school, shows the fragment's empty-school view instead, with the hint while joining waits for
 * approval.
 */
public class TeacherSearchPresenter {
    private final TeacherSearchResultFragment mView;
    /**
     * Written by every search so that emptySchoolRefresh can repeat the last one; these stay null
     * and false until the first search.
     */
    private String mTypeId;
    private boolean mIsBehavior;

    public TeacherSearchPresenter(TeacherSearchResultFragment view) {
        mView = view;
    }

    public void refreshTeacherTypeSearch(String typeId, boolean isBehavior, int page) {
        search(typeId, isBehavior, page, true);
    }

    public void loadMoreTeacherTypeSearch(String typeId, boolean isBehavior, int page) {
        search(typeId, isBehavior, page, false);
    }

    /**
     * Asks again, from the first page of the last search, whether the teacher has a school now.
     */
    public void emptySchoolRefresh() {
        mView.setRefreshing(true);
        search(mTypeId, mIsBehavior, 1, true);
    }

    /**
     * refresh is passed through to the fragment on every outcome, so the same callback serves both
     * a first page and a further page.
     */
    private void search(String typeId, boolean isBehavior, int page, final boolean refresh) {
        mTypeId = typeId;
        mIsBehavior = isBehavior;
        SearchService.THIS.searchRecords(typeId, isBehavior, page)
                .subscribe(new DataCallbackWithError<PagingResponse<FeedRecord>, Object>() {
                    @Override
                    public void successful(PagingResponse<FeedRecord> data, Response response) {
                        mView.getEmptySchoolView().hide();
                        // A non-null next link is passed as whether more pages remain.
                        mView.showRecords(data.results, data.next != null, refresh);
                    }

                    @Override
                    public void failed(String message, Call<PagingResponse<FeedRecord>> call) {
                        mView.loadFailed(message, refresh);
                    }

                    @Override
                    public void error(int status, Error<Object> error) {
                        // A null error body becomes code 0 instead of throwing, so it still
                        // reaches the checks below.
                        int code = error == null ? 0 : error.code;
                        EmptySchoolView emptySchoolView = mView.getEmptySchoolView();
                        if (code == SearchService.CODE_NO_SCHOOL) {
                            // The spinner is stopped here because this branch does not go through
                            // loadFailed.
                            mView.setRefreshing(false);
                            emptySchoolView.show();
                        } else if (code == SearchService.CODE_WAITING_APPROVAL) {
                            mView.setRefreshing(false);
                            emptySchoolView.showWithApprovalHint();
                        } else {
                            // Any other code is reported with the HTTP status put into the
                            // search_load_failed string.
                            mView.loadFailed(mView.getString(R.string.search_load_failed, status), refresh);
                        }
                    }
                });
    }
}
