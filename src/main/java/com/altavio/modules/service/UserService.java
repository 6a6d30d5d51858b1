package com.altavio.modules.service;

import com.altavio.modules.cache.OrgCache;
import com.altavio.modules.cache.UserCache;
import com.altavio.modules.cache.UserRelationsCache;
import com.altavio.modules.network.DataCallback;
import com.altavio.modules.network.RetrofitHelper;
import com.altavio.modules.pojo.org.SchoolData;
import com.altavio.modules.pojo.org.User;
import com.altavio.modules.pojo.org.UserRelation;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import android.text.TextUtils;
import com.altavio.modules.pojo.org.OrgClassStudent;
import retrofit2.http.Query;

/**
 * The signed-in user: login, profile and relations, kept in the caches.
 */
public enum UserService {
    THIS;

    public interface UserModel {
        @POST("/v1/auth/login/")
        Observable<LoginResponse> login(@Body LoginBody body);

        @GET("/v1/users/me/")
        Observable<User> getMyProfile();

        @GET("/v1/users/me/relations/")
        Observable<RelationsResponse> getMyRelations();
    }

    public static class LoginBody {
        public String account;
        public String password;

        public LoginBody(String account, String password) {
            this.account = account;
            this.password = password;
        }
    }

    public static class LoginResponse {
        public String token;
        public User user;
    }

    public static class RelationsResponse {
        public List<UserRelation> relations;
        public List<User> users;
    }

    /**
     * Logs in; then the token is stored and carried as AUTH-TOKEN by every later request, the
     * profile is loaded with it, then the relations and their users. Emits the profile once all are
     * in the caches. A refused login fails with the server's HTTP 400.
     */
    public Observable<User> login(String account, String password) {
        final UserModel model = RetrofitHelper.getService(UserModel.class);
        return model.login(new LoginBody(account, password))
                .flatMap(new Function<LoginResponse, ObservableSource<User>>() {
                    @Override
                    public ObservableSource<User> apply(LoginResponse loginResponse) {
                        UserCache.THIS.saveToken(loginResponse.token);
                        RetrofitHelper.addHeader("AUTH-TOKEN", loginResponse.token);
                        return model.getMyProfile();
                    }
                })
                .flatMap(new Function<User, ObservableSource<User>>() {
                    @Override
                    public ObservableSource<User> apply(final User profile) {
                        OrgCache.THIS.saveMyProfile(profile);
                        return model.getMyRelations().map(new Function<RelationsResponse, User>() {
                            @Override
                            public User apply(RelationsResponse relationsResponse) {
                                OrgCache.THIS.saveUsers(relationsResponse.users);
                                UserRelationsCache.THIS.saveRelations(relationsResponse.relations);
                                return profile;
                            }
                        });
                    }
                });
    }

    public interface SchoolModel {
        @GET("/v1/users/me/school/data/")
        Observable<SchoolData> getSchoolData();
    }

    /**
     * Reloads the data of the teacher's school into the caches (classes and students into OrgCache,
     * record types and tag tree into UserCache), then hands it to the callback on the main thread.
     */
    public void getInitSchoolData(DataCallback<SchoolData> callback) {
        RetrofitHelper.getService(SchoolModel.class).getSchoolData()
                .map(new Function<SchoolData, SchoolData>() {
                    @Override
                    public SchoolData apply(SchoolData data) {
                        OrgCache.THIS.saveSchoolClasses(data.classes, data.students);
                        UserCache.THIS.saveRecordTypes(data.record_types);
                        UserCache.THIS.saveHierarchyTags(data.hierarchy_tags);
                        UserCache.THIS.saveSchoolConfig(data.school.config);
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    /**
     * Users sent along with other data replace their cached rows.
     */
    public void updateUserCache(List<User> users) {
        OrgCache.THIS.saveUsers(users);
    }

    public interface ClassModel {
        @GET("/v1/classes/students/")
        Observable<OrgClassStudent> getClassStudents(@Query("class_ids") String classIds);
    }

    /**
     * The students of the classes (ids comma-joined in the query), also cached in OrgCache.
     */
    public Observable<OrgClassStudent> getClassStudentsByClassIds(List<Integer> classIds) {
        return RetrofitHelper.getService(ClassModel.class)
                .getClassStudents(classIds == null ? "" : TextUtils.join(",", classIds))
                .map(new Function<OrgClassStudent, OrgClassStudent>() {
                    @Override
                    public OrgClassStudent apply(OrgClassStudent students) {
                        OrgCache.THIS.saveUsers(students.getDistinctStudents());
                        return students;
                    }
                })
                .subscribeOn(Schedulers.io());
    }
}
