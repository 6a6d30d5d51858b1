/*
 * Lets a teacher write one story per student for a single lesson and queue all of them for upload.
 * The lesson comes from the "lesson" extra; students come either from the server by class ids or
 * from the user cache by booked ids, and each student gets one FeedRecordSubmit, pre-filled from
 * any saved draft. Rows hand off to editor, ability and student-picker screens through
 * startActivityForResult, and the results are written back by list position. mStudentStoryList,
 * mStudentStoryMap and mChoosedStudents are all keyed by student id and are changed together.
 * Sending first gets storage permission and backs up media on an IO thread, then posts one
 * upload-schedule EventBus message per non-empty record and clears the drafts.
 */
package com.altavio.modules.view.teacher.feed.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import com.afollestad.materialdialogs.MaterialDialog
import com.altavio.R
import com.altavio.base.BaseHeadActivity
import com.altavio.common.EventMessage
import com.altavio.modules.cache.OrgCache
import com.altavio.modules.cache.UserCache
import com.altavio.modules.network.DataCallback
import com.altavio.modules.network.param.AbilitySubmit
import com.altavio.modules.network.param.FeedRecordSubmit
import com.altavio.modules.network.param.NoteSubmit
import com.altavio.modules.pojo.ability.Ability
import com.altavio.modules.pojo.draft.IndividualStoryDraft
import com.altavio.modules.pojo.lesson.response.Lesson
import com.altavio.modules.pojo.org.OrgClassStudent
import com.altavio.modules.pojo.org.User
import com.altavio.modules.service.UserService
import com.altavio.modules.view.common.selector.bean.MediaBean
import com.altavio.modules.view.common.slientupload.AddScheduleParam
import com.altavio.modules.view.common.slientupload.AddScheduleParamExtra
import com.altavio.modules.view.teacher.ability.activity.AbilityShowListActivity
import com.altavio.modules.view.teacher.feed.adapter.IndividualStoryAdapter
import com.altavio.utils.DateTimeUtils
import com.altavio.utils.DensityUtil
import com.altavio.utils.GsonHelper
import com.altavio.utils.LetuUtils
import com.altavio.utils.PermissionHelper
import com.altavio.utils.StringUtils
import com.altavio.utils.UmengUtils
import com.altavio.views.EndOffsetItemDecoration
import com.altavio.views.StartOffsetItemDecoration
import com.nispok.snackbar.Snackbar
import com.tbruyelle.rxpermissions2.RxPermissions
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Response

/**
 * Also listens to the adapter's row callbacks; each callback passes a position that indexes
 * mStudentStoryList.
 */
class IndividualStoryAddActivity : BaseHeadActivity(), IndividualStoryAdapter.OnClickListener {
    /**
     * Built in initView over mStudentStoryList, so it stays null until then and notifyView does
     * nothing before that.
     */
    internal var mAdapter: IndividualStoryAdapter? = null
    internal var mLesson: Lesson? = null
    /**
     * Student id to that student's record; the LinkedHashMap keeps insertion order. On a confirmed
     * exit its keys are the ids whose drafts get cleared.
     */
    private var mStudentStoryMap = LinkedHashMap<Int, FeedRecordSubmit>()

    /**
     * Backs the adapter, so a row position is an index into this list. Each record's data.users
     * holds exactly one student id, and the code reads it as users[0].
     */
    internal var mStudentStoryList = ArrayList<FeedRecordSubmit>()

    /**
     * 课程下的所有班级学生
     */
    private var mStudents = ArrayList<User>()

    /**
     * 已选择的学生
     */
    private var mChoosedStudents = HashMap<Int, User>()

    override fun getHeadTitle(): Int {
        return R.string.individual_story_add_title
    }

    /**
     * If this instance were already registered, EventBus would throw on a second register, so it
     * is unregistered first. initData runs before initView so that a bookable lesson's records
     * already exist when the adapter is built.
     */
    override fun onCreateView(savedInstanceState: Bundle?, toolBar: Toolbar?) {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        EventBus.getDefault().register(this)

        initData()
        initView()
    }

    /**
     * Fetches the students of the lesson's classes asynchronously; initView has already run by the
     * time this answers, so the result has to be pushed to the list through notifyView.
     */
    private fun loadStudentByClassIds() {
        showLoadingDialog(getString(R.string.loading))
        UserService.THIS.getClassStudentsByClassIds(mLesson?.class_ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : DataCallback<OrgClassStudent>() {
                    // A null body still refreshes the view and closes the loading dialog, but
                    // leaves the student collections unchanged.
                    override fun successful(t: OrgClassStudent?, response: Response<*>?) {
                        if (t != null) {
                            // Both student collections are emptied before refilling so that
                            // initListData treats every fetched student as new.
                            mStudents.clear()
                            mChoosedStudents.clear()
                            mStudents.addAll(t.distinctStudents)
                            initListData(mStudents)
                        }
                        // Re-evaluates the footer now that mStudents is known, because initView
                        // built it while the list was still empty.
                        notifyView()
                        dismissDialog()
                    }

                    override fun failed(message: String?, call: Call<OrgClassStudent>?) {
                        dismissDialog()
                        showToast(message)
                    }
                })
    }

    fun initData() {
        mLesson = intent.getSerializableExtra("lesson") as Lesson
        if (mLesson == null) {
            showToast(getString(R.string.hint_get_data_failure))
            finish()
        } else {
            // Only "normal" and "bookable" are handled; any other type leaves the list empty and
            // shows no footer.
            when (mLesson?.type) {
                "normal" -> loadStudentByClassIds()
                "bookable" -> {
                    // Bookable lessons take their students from the local cache, so the list is
                    // filled synchronously, before initView creates the adapter.
                    val stus: ArrayList<User> = OrgCache.THIS.getUserCacheByIdList(mLesson?.booked_student_ids) as ArrayList<User>
                    mStudents.clear()
                    mChoosedStudents.clear()
                    mStudents.addAll(stus)
                    initListData(mStudents)
                }
            }
        }
    }

    /**
     * Appends one record per student who is not yet chosen and registers it in all three
     * collections. Example: users with ids 5, 7, 5 produce two rows, because the second 5 is
     * skipped by the mChoosedStudents check. The draft lookup uses lesson id 0 when the lesson has
     * no id.
     */
    private fun initListData(users: ArrayList<User>) {
        loop@ for (user in users) {
            if (mChoosedStudents.containsKey(user.id)) continue@loop

            val submit = FeedRecordSubmit()
            submit.data = NoteSubmit()
            submit.data.users = ArrayList<Int>()
            submit.data.users.add(user.id)

            mStudentStoryList.add(submit)
            mStudentStoryMap[user.id] = submit
            mChoosedStudents[user.id] = user

            val draft = IndividualStoryDraft.getDraft(mLesson?.id
                    ?: 0, user.id)

            // Only non-empty draft text and media overwrite the fresh record; abilities are not
            // restored from drafts.
            if (StringUtils.isNotEmpty(draft.text)) {
                submit.data.text = draft.text
            }

            if (draft.selectedMediaBeans.isNotEmpty()) {
                submit.mediaBeans = draft.selectedMediaBeans
            }
        }
    }

    fun initView() {
        (findViewById(R.id.dateTimeText) as TextView).text = mLesson?.displayDatetime
        (findViewById(R.id.lessonNameText) as TextView).text = mLesson?.title

        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.mipmap.icon_close)
        toolbar.title = getString(R.string.individual_story_add_title)
        toolbar.setNavigationOnClickListener { finishPage() }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // Lets the layout manager hand its child views back to the pool when the RecyclerView is
        // detached.
        layoutManager.recycleChildrenOnDetach = true
        (findViewById(R.id.recordList) as RecyclerView).layoutManager = layoutManager
        (findViewById(R.id.recordList) as RecyclerView)
                .addItemDecoration(HorizontalDividerItemDecoration.Builder(this)
                        .color(Color.parseColor("#f1f4f1"))
                        .size(DensityUtil.dip2px(this@IndividualStoryAddActivity, 8f))
                        .build())
        (findViewById(R.id.recordList) as RecyclerView)
                .addItemDecoration(EndOffsetItemDecoration(DensityUtil.dip2px(this, 56f)))
        (findViewById(R.id.recordList) as RecyclerView)
                .addItemDecoration(StartOffsetItemDecoration(DensityUtil.dip2px(this, 8f)))

        mAdapter = IndividualStoryAdapter(this, mStudentStoryList)
        mAdapter?.listener = this
        (findViewById(R.id.recordList) as RecyclerView).adapter = mAdapter
        (findViewById(R.id.recordList) as RecyclerView).setOnTouchListener { v, event ->
            (findViewById(R.id.scrollView) as View).parent.requestDisallowInterceptTouchEvent(false)
            false
        }

        // At this point the footer appears only for a bookable lesson with students still
        // unchosen; for a normal lesson, notifyView adds it after loading.
        addFooterView()
    }

    /**
     * The footer appears only while some students have no record. Its click sends only the
     * unchosen students to the picker, with an empty "choosed_user" list, and the reply is handled
     * under REQUEST_CODE_SELECT_STUDENT.
     */
    private fun addFooterView() {
        if (mStudents.size != mChoosedStudents.keys.size) {
            val footer = LayoutInflater.from(this).inflate(R.layout.individual_story_list_footer, null)
            footer.setOnClickListener {
                // isFastClick drops rapid repeat taps, so the picker is not opened twice.
                if (!LetuUtils.isFastClick()) {
                    UmengUtils.umengPoint(this@IndividualStoryAddActivity, "teacher_add_individual_story_add_students")
                    val intent = Intent(this, IndividualStoryStudentSelectActivity::class.java)
                    val users = ArrayList<User>()
                    for (user in mStudents) {
                        if (!mChoosedStudents.containsKey(user.id)) {
                            users.add(user)
                        }
                    }
                    intent.putExtra("users", users)
                    intent.putExtra("choosed_user", ArrayList<User>())
                    startActivityForResult(intent, REQUEST_CODE_SELECT_STUDENT)
                }
            }

            // Existing footers are removed first so that repeated calls from notifyView do not
            // stack footers.
            mAdapter?.removeAllFooterView()
            mAdapter?.addFooterView(footer)
        }
    }

    /**
     * Used for both the toolbar close button and the back key. With no text or media anywhere the
     * page closes silently; otherwise the teacher must confirm, and confirming discards every
     * student's draft.
     */
    private fun finishPage() {
        if (!validateData()) {
            finish()
        } else {
            MaterialDialog.Builder(this)
                    .content(R.string.confirm_exit)
                    .positiveText(getString(R.string.ok))
                    .positiveColorRes(R.color.baseColor)
                    .onPositive { materialDialog, dialogAction ->
                        // 清除所有草稿
                        val iterator = mStudentStoryMap.keys.iterator()
                        // Walks the map's keys, so drafts are cleared only for students who
                        // currently have a row.
                        while (iterator.hasNext()) {
                            IndividualStoryDraft.clearDraft(mLesson?.id
                                    ?: 0, iterator.next())
                        }
                        finish()
                    }
                    .negativeText(getString(R.string.cancel))
                    .onNegative { materialDialog, dialogAction -> materialDialog.dismiss() }
                    .show()
        }
    }

    /**
     * True as soon as any record has non-empty text or at least one media item; abilities alone do
     * not count. Example: three records with only abilities set give false.
     */
    private fun validateData(): Boolean {
        var hasText = false

        for (data in mStudentStoryList) {
            if (StringUtils.isNotEmpty(data.data?.text) || data.mediaBeans.isNotEmpty()) {
                hasText = true
                break
            }
        }

        return hasText
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // A single "send" action, always shown in the toolbar.
        menu.add(R.string.individual_story_send)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A tap that counts as a fast click is consumed and does nothing.
        return if (LetuUtils.isFastClick()) {
            true
        } else {
            UmengUtils.umengPoint(this, "teacher_add_individual_story_publish")
            submitIndividualStory()
            return super.onOptionsItemSelected(item)
        }
    }

    /**
     * With no content it only shows a notice. Otherwise the media backup runs on an IO thread, and
     * the records are queued on the main thread once it signals success.
     */
    private fun submitIndividualStory() {
        if (!validateData()) {
            MaterialDialog.Builder(this)
                    .content(R.string.individual_story_empty_content)
                    .positiveText(getString(R.string.ok))
                    .positiveColorRes(R.color.baseColor)
                    .onPositive { materialDialog, dialogAction -> materialDialog.dismiss() }
                    .show()
        } else {
            showLoadingDialog()
            bakFiles()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Boolean> {
                        // bakFiles, as written, emits only true, so this branch is what runs when
                        // the permissions are granted.
                        override fun onNext(b: Boolean) {
                            if (b) {
                                // Empty records are not sent, but their drafts are still cleared
                                // further down.
                                for (submit in mStudentStoryList) {
                                    if (StringUtils.isNotEmpty(submit.data?.text)
                                            || submit.mediaBeans.isNotEmpty()) { // 只发布有文字或图片的记录
                                        submit.data?.parent_visible = true
                                        // happened_at is the current minute when the lesson has
                                        // not ended yet, and the lesson's end_at otherwise.
                                        // Example: with the end at 10:00 and now 09:30, it is
                                        // 09:30 converted to UTC; at 11:00 it is end_at. An
                                        // unparsable end_at also falls back to end_at.
                                        val endDate = DateTimeUtils.parseUTCDate(mLesson?.end_at)
                                        val currentDate = Date()
                                        if (endDate != null && currentDate.compareTo(endDate) < 0) {
                                            submit.data?.happened_at = DateTimeUtils.formatYyyyMMddHHmmToUTC(SimpleDateFormat("yyyy-MM-dd HH:mm").format(currentDate))
                                        } else {
                                            submit.data?.happened_at = mLesson?.end_at
                                        }
                                        submit.access = "public"
                                        submit.is_behavior = true
                                        // Takes the current school from UserCache and converts it
                                        // with toInt.
                                        submit.school_id = UserCache.THIS.currentSchool.toInt()
                                        submit.lesson_id = mLesson?.id ?: 0
                                        // Each selected ability is converted with
                                        // toAbilityPostData and stored in knowledges. Abilities
                                        // and media beans are then nulled before the record is
                                        // turned into JSON below, so the payload carries
                                        // knowledges and media paths instead.
                                        val abilities = ArrayList<AbilitySubmit>()
                                        if (submit.abilities != null)
                                            for (ability in submit.abilities) {
                                                abilities.add(ability.toAbilityPostData())
                                            }
                                        submit.knowledges = abilities
                                        submit.abilities = null
                                        submit.mediaBeans = null

                                        // The upload job describes itself as type "feed". It
                                        // carries the backed-up media paths and the original flag,
                                        // plus an extra that holds the serialized record, tags,
                                        // student ids and source paths.
                                        val param = AddScheduleParam()
                                        param.buinessType = "feed"
                                        param.files = submit.mediaPaths
                                        param.isOriginal = submit.isOriginal
                                        //sourceMediaPaths用来记录上传的源文件数据
                                        val addScheduleExtra = AddScheduleParamExtra()
                                        addScheduleExtra.data = GsonHelper.THIS.gson.toJson(submit)
                                        addScheduleExtra.files = submit.mediaPaths
                                        addScheduleExtra.tags = submit.data.choosedTags
                                        addScheduleExtra.userIds = submit.data.users
                                        addScheduleExtra.sourceFiles = submit.sourceMediaPaths
                                        param.extra = addScheduleExtra

                                        // The upload is queued by posting to EventBus instead of
                                        // calling a network service directly from here.
                                        EventBus.getDefault().post(EventMessage("upload.schedule.add", param))
                                    }
                                    // Each record's draft is cleared by its single student id,
                                    // whether or not that record was sent.
                                    IndividualStoryDraft.clearDraft(mLesson?.id
                                            ?: 0, submit.data.users[0])
                                }

                                dismissDialog()
                                showToast(getString(R.string.send_success))
                                // Finishing is delayed by 300 ms after the success toast is shown.
                                Handler(Looper.getMainLooper()).postDelayed({ finish() }, 300)
                            }
                        }

                        override fun onComplete() {}
                        override fun onSubscribe(p0: Disposable) {}
                        // Refused permissions and unmounted external storage both arrive as
                        // PermissionRefusedException and show the snackbar; any other failure
                        // during backup shows the export-failure toast.
                        override fun onError(t: Throwable) {
                            dismissDialog()
                            if (t is PermissionHelper.PermissionRefusedException) {
                                Snackbar.with(this@IndividualStoryAddActivity)
                                        .text(R.string.hint_allow_relate_permission)
                                        .show(this@IndividualStoryAddActivity)
                            } else {
                                showToast(getString(R.string.hint_upload_file_export_fail))
                            }
                        }
                    })
        }
    }

    /**
     * 文件备份
     */
    private fun bakFiles(): Observable<Boolean> {
        // Asks for write and read external storage together; RxPermissions emits one boolean that
        // is true only if both are granted.
        return RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .flatMap { granted ->
                    if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        return@flatMap io.reactivex.Observable.error<Boolean>(PermissionHelper.PermissionRefusedException())
                    }
                    if (!granted) {
                        return@flatMap io.reactivex.Observable.error<Boolean>(PermissionHelper.PermissionRefusedException())
                    } else {
                        // Calls backUpMediaPaths on every record, empty ones included, then emits
                        // true once and completes; an exception thrown here reaches onError.
                        return@flatMap io.reactivex.Observable.create(object : ObservableOnSubscribe<Boolean> {
                            @Throws(Exception::class)
                            override fun subscribe(e: ObservableEmitter<Boolean>?) {
                                for (submit in mStudentStoryList) {
                                    submit.backUpMediaPaths()
                                }

                                e?.onNext(true)
                                e?.onComplete()
                            }
                        })
                    }
                }
    }

    /**
     * Back is routed through the same confirm-and-discard-drafts path as the close icon.
     */
    override fun onBackPressed() {
        finishPage()
    }

    override fun getLayout(): Int {
        return R.layout.individual_story_layout
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Keeps the footer in step with the selection: removed when every student has a record,
     * re-added when some do not. A full refresh follows either way.
     */
    private fun notifyView() {
        if (mAdapter != null) {
            if (mStudents.size == mChoosedStudents.keys.size) {
                mAdapter?.removeAllFooterView()
            } else if (mStudents.size > mChoosedStudents.keys.size) {
                addFooterView()
            }

            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun notifyItemChange(position: Int) {
        mAdapter?.notifyItemChanged(position)
    }

    private fun notifyItemDelete(position: Int) {
        mAdapter?.notifyItemRemoved(position)
    }

    /**
     * Results from the three child screens are told apart by request code; anything other than
     * RESULT_OK with data is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_SELECT_STUDENT -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Students the picker returns get empty records; unlike initListData, no draft
                    // is loaded for them.
                    val choosedUser = data.getSerializableExtra("choosed_user") as ArrayList<User>
                    var notifyView = false

                    for (user in choosedUser) {
                        // Students who already have a record are skipped, so a repeat selection
                        // adds no duplicate rows.
                        if (!mChoosedStudents.containsKey(user.id!!)) {
                            val submit = FeedRecordSubmit()
                            submit.data = NoteSubmit()
                            submit.data.users = ArrayList<Int>()
                            submit.data.users.add(user.id!!)

                            mStudentStoryList.add(submit)
                            mStudentStoryMap[user.id!!] = submit

                            mChoosedStudents[user.id!!] = user

                            notifyView = true
                        }
                    }

                    if (notifyView) {
                        notifyView()
                    }
                }
            }

            REQUEST_CODE_FILL_CONTENT -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing position comes back as -1, and then the result is ignored.
                    val position = data.getIntExtra("position", -1)
                    if (position != -1) {
                        val text = data.getStringExtra("text")
                        val isOriginal = data.getBooleanExtra("is_original", false)
                        val mediaBeans = data.getSerializableExtra("medias") as ArrayList<MediaBean>

                        // The editor's text, media and original flag replace the record's values,
                        // and the map entry is pointed at the same object under its first student
                        // id, or -1 if there is none.
                        val feedRecordSubmit = mStudentStoryList[position]
                        feedRecordSubmit.data?.text = text
                        feedRecordSubmit.mediaBeans = mediaBeans
                        feedRecordSubmit.isOriginal = isOriginal

                        val userId = feedRecordSubmit.data?.users?.get(0) ?: -1
                        mStudentStoryMap[userId] = feedRecordSubmit

                        notifyItemChange(position)
                    }
                }
            }

            REQUEST_CODE_SELECT_TAG -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The returned ability list replaces the record's abilities at the position
                    // echoed back as "item_position".
                    val abilities = data.getSerializableExtra("ability_list") as ArrayList<Ability>
                    val position = data.getIntExtra("item_position", -1)
                    val feedRecordSubmit = mStudentStoryList[position]
                    feedRecordSubmit.abilities = abilities
                    notifyItemChange(position)
                }
            }
        }
    }

    /**
     * After confirmation the record is removed from all three collections. The student returns to
     * the pool the footer offers, and notifyView re-adds the footer if needed.
     */
    override fun onDelete(position: Int) {
        UmengUtils.umengPoint(this@IndividualStoryAddActivity, "teacher_add_individual_story_delete")
        MaterialDialog.Builder(this)
                .content(R.string.individual_story_confirm_delete)
                .positiveText(getString(R.string.ok))
                .positiveColorRes(R.color.baseColor)
                .onPositive { materialDialog, dialogAction ->
                    val submit = mStudentStoryList[position]
                    mStudentStoryList.removeAt(position)
                    val userId = submit.data.users[0]
                    mStudentStoryMap.remove(userId)
                    mChoosedStudents.remove(userId)
                    notifyView()
                }
                .negativeText(getString(R.string.cancel))
                .onNegative { materialDialog, dialogAction -> materialDialog.dismiss() }
                .show()
    }

    /**
     * Opens the ability list with the row position and the record's current abilities, or an empty
     * list; the reply arrives under REQUEST_CODE_SELECT_TAG.
     */
    override fun onSetAbility(position: Int) {
        UmengUtils.umengPoint(this@IndividualStoryAddActivity, "teacher_add_individual_story_bind_ability")
        val feedRecordSubmit = mStudentStoryList[position]
        startActivityForResult(AbilityShowListActivity.getIntent(this, position,
                (feedRecordSubmit.abilities ?: ArrayList<Ability>()) as ArrayList<Ability>), REQUEST_CODE_SELECT_TAG)
    }

    /**
     * Opens the editor with the record's current content and the student's cached name (empty if
     * not cached). The result returns under REQUEST_CODE_FILL_CONTENT with the same position.
     */
    override fun onItemClick(position: Int) {
        if (!LetuUtils.isFastClick()) {
            UmengUtils.umengPoint(this@IndividualStoryAddActivity, "teacher_add_individual_story_edit")
            val feedRecordSubmit = mStudentStoryList[position]
            if (feedRecordSubmit != null) {
                var u: User? = null
                if (feedRecordSubmit.data?.users != null) {
                    u = OrgCache.THIS.getUserCacheById(feedRecordSubmit.data?.users?.get(0))
                }

                val intent = Intent(this, IndividualStoryEditActivity::class.java)
                intent.putExtra("position", position)
                intent.putExtra("name", u?.name ?: "")
                intent.putExtra("text", feedRecordSubmit.data?.text)
                intent.putExtra("is_original", feedRecordSubmit.isOriginal)
                intent.putExtra("medias", feedRecordSubmit.mediaBeans as Serializable)
                intent.putExtra("lesson_id", mLesson?.id)
                intent.putExtra("student_id", u?.id)

                startActivityForResult(intent, REQUEST_CODE_FILL_CONTENT)
            }
        }
    }

    companion object {

        /**
         * Each child screen has its own request code so onActivityResult can route its reply.
         */
        private const val REQUEST_CODE_SELECT_STUDENT = 10006
        private const val REQUEST_CODE_FILL_CONTENT = 10007
        private const val REQUEST_CODE_SELECT_TAG = 10008

        /**
         * Entry point: the lesson travels as the serializable "lesson" extra that initData reads
         * back.
         */
        fun openIndividualStoryActivity(context: Context, lesson: Lesson) {
            val intent = Intent(context, IndividualStoryAddActivity::class.java)
            intent.putExtra("lesson", lesson)
            context.startActivity(intent)
        }
    }
}
