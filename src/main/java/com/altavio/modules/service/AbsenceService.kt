package com.altavio.modules.service

import com.altavio.modules.network.RetrofitHelper
import com.altavio.modules.pojo.absence.response.Absence
import com.altavio.modules.pojo.absence.response.AbsenceDataResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The teacher's leave requests: pages of them, and approving or disapproving one. Answers arrive on
 * the main thread.
 */
object AbsenceService {

    interface AbsenceModel {
        @GET("/v1/absences/")
        fun getAbsences(@Query("page") page: Int, @Query("is_expired") isExpired: Int): Observable<AbsenceDataResponse>

        @POST("/v1/absences/{id}/handle/")
        fun handleAbsence(@Path("id") id: Int, @Body body: Map<String, String>): Observable<Absence>
    }

    private fun model() = RetrofitHelper.getService(AbsenceModel::class.java)

    private fun <T> Observable<T>.onMain() = subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun getAbsences(page: Int, isExpired: Int): Observable<AbsenceDataResponse> =
            model().getAbsences(page, isExpired).onMain()

    fun handleAbsence(absentId: Int, status: String, reason: String): Observable<Absence> =
            model().handleAbsence(absentId, mapOf("status" to status, "reason" to reason)).onMain()
}
