/*
 * Fetches campus data through CampusService and pushes the results to whichever of two bound views
 * the request belongs to. The bind methods must run before a request's response arrives, since
 * every callback dereferences its view field directly. getSchoolList serves the school-selection
 * view. getCampusConfig and both initCampus overloads serve the campus view: they drop items that
 * are disabled or are CAMPUS_ANALYSIS, call handleUI on the rest and show what remains. Failures
 * reach the views only as a message string, except that the single-argument initCampus also turns
 * a 404 status into initActiveCampusFailed.
 */
package com.altavio.modules.view.parent.campus.presenter;

import com.altavio.modules.network.DataCallback;
import com.altavio.modules.network.DataCallbackWithError;
import com.altavio.modules.network.error.Error;
import com.altavio.modules.pojo.campus.CampusItem;
import com.altavio.modules.pojo.campus.CampusSchool;
import com.altavio.modules.service.CampusService;
import com.altavio.modules.view.parent.campus.ui.ICampusSelectSchoolView;
import com.altavio.modules.view.parent.campus.ui.ICampusView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CampusPresenter {
    /**
     * Receives only the getSchoolList results; it is null until bindICampusSelectSchoolView runs.
     */
    private ICampusSelectSchoolView mICampusSelectSchoolView;
    /**
     * Receives the results of getCampusConfig and both initCampus overloads; it is null until
     * bindICampusView runs.
     */
    private ICampusView mICampusView;

    /**
     * Returns this so bindings can be chained, for example
     * presenter.bindICampusView(v).bindICampusSelectSchoolView(s).
     */
    public CampusPresenter bindICampusView(ICampusView iCampusView) {
        mICampusView = iCampusView;
        return this;
    }

    public CampusPresenter bindICampusSelectSchoolView(ICampusSelectSchoolView iCampusSelectSchoolView) {
        mICampusSelectSchoolView = iCampusSelectSchoolView;
        return this;
    }

    /**
     * On success the list goes to setSchoolList; on failure only the message goes to
     * showErrorUIShow.
     */
    public void getSchoolList(int studentId) {
        CampusService.THIS.getSchoolListByuserId(studentId)
                .subscribe(new DataCallback<List<CampusSchool>>() {
            @Override
            public void successful(List<CampusSchool> campusSchools, Response response) {
                // setSchoolList takes an ArrayList, so this cast holds only while the service
                // returns that type; any other List implementation throws ClassCastException here.
                mICampusSelectSchoolView.setSchoolList(((ArrayList<CampusSchool>) campusSchools));
            }

            @Override
            public void failed(String msg, Call<List<CampusSchool>> call) {
                mICampusSelectSchoolView.showErrorUIShow(msg);
            }
        });
    }

    /**
     * Moves delivery to the Android main thread before the callbacks, because both of them call
     * into the view.
     */
    public void getCampusConfig(int schoolId) {
        CampusService.THIS.getCampusConfig(schoolId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataCallback<List<CampusItem>>() {
                    @Override
                    public void successful(List<CampusItem> campusItems, Response response) {
                        // The list is filtered in place through the iterator, so removing items
                        // during the loop does not throw ConcurrentModificationException.
                        // showCampus gets the same, shortened list. Only enabled items whose
                        // feature_id is not CAMPUS_ANALYSIS are kept and get handleUI. An empty
                        // result is still shown.
                        Iterator<CampusItem> iterator = campusItems.iterator();
                        while (iterator.hasNext()) {
                            CampusItem item = iterator.next();
                            if (item.enabled && item.feature_id != CampusItem.CAMPUS_ANALYSIS) {
                                item.handleUI();
                            } else {
                                iterator.remove();
                            }
                        }
                        mICampusView.showCampus(campusItems);
                    }

                    @Override
                    public void failed(String msg, Call<List<CampusItem>> call) {
                        // Only the message reaches the view; the Call is not used.
                        mICampusView.showRefreshFailed(msg);
                    }
                });

    }

    /**
     * Uses DataCallbackWithError so that, besides successful and failed, an HTTP status with an
     * error body reaches error().
     */
    public void initCampus(int studentId) {
        CampusService.THIS.initCampus(studentId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataCallbackWithError<List<CampusItem>, Error>() {
                    @Override
                    public void successful(List<CampusItem> campusItems, Response response) {
                        // Same filter as getCampusConfig: for items [A enabled, B disabled, C
                        // enabled but CAMPUS_ANALYSIS], only A gets handleUI and showCampus
                        // receives [A].
                        Iterator<CampusItem> iterator = campusItems.iterator();
                        while (iterator.hasNext()) {
                            CampusItem item = iterator.next();
                            if (item.enabled && item.feature_id != CampusItem.CAMPUS_ANALYSIS) {
                                item.handleUI();
                            } else {
                                iterator.remove();
                            }
                        }
                        mICampusView.showCampus(campusItems);
                    }

                    @Override
                    public void failed(String msg, Call call) {
                        mICampusView.showRefreshFailed(msg);
                    }

                    @Override
                    public void error(int status, Error<Error> errorBody) {
                        // Only 404 produces a view call; any other status, such as 500, ends here
                        // with nothing shown.
                        if (status == 404) {
                            mICampusView.initActiveCampusFailed();
                        }
                    }
                });

    }

    /**
     * Unlike initCampus(int), this overload uses a plain DataCallback, so errors arrive only
     * through failed and there is no 404 branch.
     */
    public void initCampus(int studentId, int schoolId) {
        CampusService.THIS.initCampusBySchoolId(studentId, schoolId)
                .subscribe(new DataCallback<List<CampusItem>>() {
                    @Override
                    public void successful(List<CampusItem> campusItems, Response response) {
                        Iterator<CampusItem> iterator = campusItems.iterator();
                        while (iterator.hasNext()) {
                            CampusItem item = iterator.next();
                            if (item.enabled && item.feature_id != CampusItem.CAMPUS_ANALYSIS) {
                                item.handleUI();
                            } else {
                                iterator.remove();
                            }
                        }
                        mICampusView.showCampus(campusItems);
                    }

                    @Override
                    public void failed(String msg, Call<List<CampusItem>> call) {
                        mICampusView.showRefreshFailed(msg);
                    }
                });
    }
}
