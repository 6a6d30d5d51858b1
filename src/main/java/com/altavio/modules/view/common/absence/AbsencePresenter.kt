/*
 * Loads paged lists of absences and submits approve or disapprove decisions, passing each result
 * back to an IAbsenceView. Refresh and load-more share a page counter: refresh sets it to 1 and
 * load-more moves it forward. Each page response updates the user cache, decides whether paging
 * stays enabled and becomes lesson or normal list items. Approval is sent straight away.
 * Disapproval first opens a reason dialog and sends the request only after OK is pressed, so calls
 * depend on that user step.
 */
package com.altavio.modules.view.common.absence

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.altavio.MainApplication
import com.altavio.R
import com.altavio.modules.network.DataCallback
import com.altavio.modules.pojo.absence.response.Absence
import com.altavio.modules.pojo.absence.response.AbsenceDataResponse
import com.altavio.modules.pojo.absence.ui.AbsenceLessonItem
import com.altavio.modules.pojo.absence.ui.AbsenceNormalItem
import com.altavio.modules.service.AbsenceService
import com.altavio.modules.service.UserService
import com.altavio.utils.StringUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import retrofit2.Call
import retrofit2.Response

class AbsencePresenter(private val mAbsenceView: IAbsenceView) {
    /**
     * Last page requested: refresh resets it to 1 and load-more raises it, then lowers it again
     * when a request fails, so the next load-more after a refresh asks for page 2.
     */
    private var currentPage = 1
    /**
     * Reason dialog built by disapproveAbsence, kept so a successful submission can close it; null
     * until the first disapproval.
     */
    private var mDialog: MaterialDialog? = null


    /**
     * isExpired goes to the service unchanged; results replace the view's list through
     * onRefreshData rather than being appended.
     */
    fun refreshAbsence(isExpired: Int) {
        currentPage = 1
        AbsenceService.getAbsences(page = 1, isExpired = isExpired)
                .map({ absenceDataResponse ->
                    this@AbsencePresenter.mAbsenceView.setLoadMoreEnable(!StringUtils.isEmpty(absenceDataResponse.next))
                    // The user cache is updated from the same response before any list item is
                    // built.
                    UserService.THIS.updateUserCache(absenceDataResponse.users)
                    val list = absenceDataResponse.absences
                    val multiItemEntityList = ArrayList<MultiItemEntity>()
                    // Only the labels "lesson" and "normal" pass the filter; an absence with any
                    // other label is dropped from the list, e.g. three absences labelled lesson,
                    // normal and other give two items.
                    for (absence in list.filter { (listOf("lesson", "normal")).contains(it.obj_label) }) {
                        when (absence.obj_label) {
                            "lesson" -> {
                                // A lesson item gets the whole response as well as its absence,
                                // and convert() runs before the item is added.
                                val lessonItem = AbsenceLessonItem(absence, absenceDataResponse)
                                lessonItem.convert()
                                multiItemEntityList.add(lessonItem)
                            }
                            "normal" -> {
                                val normalItem = AbsenceNormalItem(absence)
                                normalItem.convert()
                                multiItemEntityList.add(normalItem)
                            }
                            else -> {
                                val defItem = AbsenceNormalItem(absence)
                                defItem.convert()
                                multiItemEntityList.add(defItem)
                            }
                        }
                    }
                    // The list is the lambda's last expression, so it becomes the value that map
                    // passes downstream.
                    multiItemEntityList
                })
                .subscribe(object : DataCallback<List<MultiItemEntity>>() {
                    // Both outcomes stop the refresh indicator, so it never stays spinning after a
                    // response or an error.
                    override fun successful(absences: List<MultiItemEntity>, response: Response<*>?) {
                        this@AbsencePresenter.mAbsenceView.setRefreshing(false)
                        this@AbsencePresenter.mAbsenceView.onRefreshData(absences)
                    }

                    override fun failed(message: String?, call: Call<List<MultiItemEntity>>?) {
                        this@AbsencePresenter.mAbsenceView.setRefreshing(false)
                        this@AbsencePresenter.mAbsenceView.showToast(message)
                    }
                })
    }

    fun loadMoreAbsence(isExpired: Int) {
        // The counter is advanced before the request, so this call asks for the page after the
        // last one loaded; a failed request steps it back, so a retry asks for the same page.
        currentPage++
        AbsenceService.getAbsences(page = currentPage, isExpired = isExpired)
                .map({ absenceDataResponse ->
                    this@AbsencePresenter.mAbsenceView.setLoadMoreEnable(!StringUtils.isEmpty(absenceDataResponse.next))
                    UserService.THIS.updateUserCache(absenceDataResponse.users)
                    val multiItemEntityList = ArrayList<MultiItemEntity>()
                    // Same filtering and item building as in refresh; the results are appended via
                    // onLoadMoreData instead.
                    for (absence in absenceDataResponse.absences.filter { (listOf("lesson", "normal")).contains(it.obj_label) }) {
                        when (absence.obj_label) {
                            "lesson" -> {
                                val lessonItem = AbsenceLessonItem(absence, absenceDataResponse)
                                lessonItem.convert()
                                multiItemEntityList.add(lessonItem)
                            }
                            "normal" -> {
                                val normalItem = AbsenceNormalItem(absence)
                                normalItem.convert()
                                multiItemEntityList.add(normalItem)
                            }
                            else -> {

                            }
                        }

                    }
                    multiItemEntityList
                })
                .subscribe(object : DataCallback<List<MultiItemEntity>>() {
                    override fun successful(absences: List<MultiItemEntity>, response: Response<*>?) {
                        // The load-more state is closed on success and on failure alike, so the
                        // list can ask again.
                        this@AbsencePresenter.mAbsenceView.loadMoreComplete()
                        this@AbsencePresenter.mAbsenceView.onLoadMoreData(absences)
                    }

                    override fun failed(message: String?, call: Call<List<MultiItemEntity>>?) {
                        currentPage--
                        this@AbsencePresenter.mAbsenceView.loadMoreComplete()
                        this@AbsencePresenter.mAbsenceView.showToast(message)
                    }
                })
    }

    /**
     * Sends status "approved" with an empty reason; the returned Absence and the given position
     * let the view update that row.
     */
    fun approveAbsence(position: Int, absentId: Int, type: String) {
        this@AbsencePresenter.mAbsenceView.showLoadingDialog()
        AbsenceService.handleAbsence(absentId = absentId, status = "approved", reason = "")
                .subscribe(object : DataCallback<Absence>() {
                    override fun successful(absence: Absence, response: Response<*>?) {
                        this@AbsencePresenter.mAbsenceView.dismissDialog()
                        this@AbsencePresenter.mAbsenceView.notifyAbsence(position, absence)
                    }

                    override fun failed(message: String, call: Call<Absence>?) {
                        this@AbsencePresenter.mAbsenceView.dismissDialog()
                        this@AbsencePresenter.mAbsenceView.showToast(message)
                    }
                })
    }

    fun disapproveAbsence(position: Int, absentId: Int, type: String) {
        // Ask for a reason in a dialog, then submit the disapproval with it
        Observable.create(ObservableOnSubscribe<String> { subscriber ->
            val builder = MaterialDialog.Builder(this@AbsencePresenter.mAbsenceView.baseActivity)
            // Passing false for empty input in MaterialDialogs keeps OK disabled until some text
            // is typed.
            builder.input(MainApplication.getInstance().getString(R.string.absent_reason), "", false) { _, _ -> }
            builder.neutralText(R.string.cancel)
            builder.positiveText(R.string.ok)
            // Only OK emits a value; pressing cancel emits nothing, so flatMap never runs and no
            // request is sent.
            builder.onPositive { dialog, _ ->
                val inputEditText = dialog.inputEditText
                subscriber.onNext(inputEditText?.text.toString())
                dialog.dismiss()
            }
            // The dialog is stored in the field before being shown, so the success handler can
            // reach it.
            mDialog = builder.build()
            mDialog!!.show()
        }).flatMap( { s ->
            this@AbsencePresenter.mAbsenceView.showLoadingDialog()
            AbsenceService.handleAbsence(absentId = absentId, status = "disapproved", reason = s)
        }).subscribe(object : DataCallback<Absence>() {
            override fun successful(absence: Absence, response: Response<*>?) {
                this@AbsencePresenter.mAbsenceView.dismissDialog()
                mDialog?.dismiss()
                // As with approval, the position and updated Absence let the view refresh that
                // single entry.
                this@AbsencePresenter.mAbsenceView.notifyAbsence(position, absence)
            }

            override fun failed(message: String, call: Call<Absence>?) {
                this@AbsencePresenter.mAbsenceView.dismissDialog()
                this@AbsencePresenter.mAbsenceView.showToast(message)
            }
        })

    }
}
