package com.altavio.modules.service;

import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.pojo.campus.CampusItem;
import com.altavio.modules.pojo.campus.CampusSchool;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * A child's schools and the campus features of a school. Requests run in the background and
 * answer on the main thread.
 */
public enum CampusService {
    THIS;

    public interface CampusModel {
        @GET("/v1/campus/students/{id}/schools/")
        Observable<List<CampusSchool>> getSchools(@Path("id") int studentId);

        @GET("/v1/campus/schools/{id}/features/")
        Observable<List<CampusItem>> getSchoolFeatures(@Path("id") int schoolId);

        /** The features of the child's active campus; 404 when the child has none. */
        @GET("/v1/campus/students/{id}/features/")
        Observable<List<CampusItem>> getActiveCampusFeatures(@Path("id") int studentId);

        @GET("/v1/campus/students/{id}/schools/{school_id}/features/")
        Observable<List<CampusItem>> getStudentSchoolFeatures(@Path("id") int studentId, @Path("school_id") int schoolId);
    }

    private static CampusModel model() {
        return RetrofitHelper.getService(CampusModel.class);
    }

    private static <T> Observable<T> onMain(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<CampusSchool>> getSchoolListByuserId(int studentId) {
        return onMain(model().getSchools(studentId));
    }

    public Observable<List<CampusItem>> getCampusConfig(int schoolId) {
        return onMain(model().getSchoolFeatures(schoolId));
    }

    public Observable<List<CampusItem>> initCampus(int studentId) {
        return onMain(model().getActiveCampusFeatures(studentId));
    }

    public Observable<List<CampusItem>> initCampusBySchoolId(int studentId, int schoolId) {
        return onMain(model().getStudentSchoolFeatures(studentId, schoolId));
    }
}
