/*
 * Edits one student's story for a lesson: a text field plus a media list hosted in a
 * MediaItemFragment, opened with its starting values as Intent extras and returning the result
 * through setResult. Each text edit, media selection and media deletion is also written to
 * IndividualStoryDraft, keyed by lesson id and student id. mMediaBeans holds the media list, and
 * mSelectedMediaMap indexes the same items by url so that a repeated selection is not added twice.
 * initData must run before initView, because the view reads mName, mText and mIsOriginal.
 */
package com.altavio.modules.view.teacher.feed.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.altavio.R
import com.altavio.base.BaseHeadActivity
import com.altavio.modules.pojo.draft.IndividualStoryDraft
import com.altavio.modules.view.common.media.fragment.MediaItemFragment
import com.altavio.modules.view.common.selector.bean.MediaBean
import com.altavio.utils.LetuUtils
import com.altavio.utils.SpannableUtils
import com.altavio.utils.StringUtils
import com.rengwuxian.materialedittext.MaterialEditText
import com.thefinestartist.utils.ui.KeyboardUtil
import kotlinx.android.synthetic.main.individual_story_edit_layout.*
import org.greenrobot.eventbus.EventBus
import java.io.Serializable

/**
 * 个人故事，编辑页面
 */

class IndividualStoryEditActivity : BaseHeadActivity(), MediaItemFragment.OnMediaSelected, MediaItemFragment.OnMediaDeleted {

    internal var mPosition: Int? = -1
    internal var mName: String? = ""
    internal var mText: String? = ""
    internal var mLessonId: Int = 0
    internal var mStudentId: Int = 0
    internal var mIsOriginal: Boolean? = false
    internal var mMediaBeans: ArrayList<MediaBean>? = ArrayList()

    internal lateinit var mMediaItemFragment: MediaItemFragment

    /**
     * Keyed by MediaBean.url, so two beans with the same url count as one selection; insertion
     * order is kept.
     */
    internal val mSelectedMediaMap = LinkedHashMap<String, MediaBean>() //已经选中的

    override fun onCreateView(savedInstanceState: Bundle?, toolBar: Toolbar?) {
        // Unregistering first means a second pass through this method cannot leave the activity
        // registered twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        EventBus.getDefault().register(this)
        initData()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; put overwrites by url, so repeated resumes do not grow the map.
        // The fragment is only given the list when it has items.
        mMediaBeans?.let {
            for (mediaBean in it) {
                mSelectedMediaMap.put(mediaBean.url, mediaBean)
            }
            if (!it.isEmpty()){
                mMediaItemFragment.setMedias(it)
            }
        }
    }

    fun initData(){
        // A missing position stays -1 and is sent back unchanged by selectFinish.
        mPosition = intent.getIntExtra("position",-1)
        mName = intent.getStringExtra("name")
        mText = intent.getStringExtra("text")
        mLessonId = intent.getIntExtra("lesson_id",0)
        mStudentId = intent.getIntExtra("student_id",0)
        mIsOriginal = intent.getBooleanExtra("is_original",false)
        mMediaBeans = intent.getSerializableExtra("medias") as ArrayList<MediaBean>
    }

    fun initView(){
        mMediaItemFragment = MediaItemFragment()
        mMediaItemFragment.setOnMediaSelected(this)
        mMediaItemFragment.setOnMediaDeleted(this)
        mMediaItemFragment.setOnMediaAdd(object : MediaItemFragment.OnMediaAdd {
            override fun onMediaAdd() {
                mMediaItemFragment.takeMedias(8, 2)
            }

        })
        // A null flag is passed on as false.
        mMediaItemFragment.isPhotoOriginal(mIsOriginal ?: false)
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.mediasContainer, mMediaItemFragment)
        // The fragment is added once here; onResume later fills it through setMedias.
        ft.commitAllowingStateLoss()

        toolbar.navigationIcon = ContextCompat.getDrawable(this, R.mipmap.icon_close)
        toolbar.title = mName

        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finishPage()
            }
        })

        // The watcher is attached before the initial setText below, so the starting text also
        // passes through it and is written to the draft.
        inputText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                mText = s.toString()
                // Spans are stripped on every change, so pasted styled text does not keep its
                // styling.
                SpannableUtils.removeSpanStyle(s)
                IndividualStoryDraft.updateText(mLessonId,mStudentId,s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // Empty or null text leaves the field blank, so the watcher does not fire at start.
        if (StringUtils.isNotEmpty(mText)){
            inputText.setText(mText)
        }
    }

    //退出页面
    private fun finishPage(){
        // With no text and no media there is nothing to lose, so the page closes without asking.
        if (StringUtils.isEmpty(inputText.text.toString()) && mMediaItemFragment.getMedias().isEmpty()){
            finish()
            return
        }
        MaterialDialog.Builder(this)
                .content(R.string.confirm_exit)
                .positiveText(getString(R.string.ok))
                .positiveColorRes(R.color.baseColor)
                .onPositive { materialDialog, dialogAction -> finish() }
                .negativeText(getString(R.string.cancel))
                .onNegative { materialDialog, dialogAction -> materialDialog.dismiss() }
                .show()
    }

    //完成并返回
    private fun selectFinish(text: String?, mediaBeans: List<MediaBean>,isOriginal: Boolean) {
        val intent = Intent()
        intent.putExtra("position", mPosition)
        intent.putExtra("text", text)
        // The list from the fragment is passed through a Serializable cast so it can travel as an
        // extra.
        intent.putExtra("medias", mediaBeans as Serializable)
        intent.putExtra("is_original", isOriginal)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun getLayout(): Int {
        return R.layout.individual_story_edit_layout
    }

    override fun getHeadTitle(): Int {
        return R.string.individual_story_edit_title
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(R.string.hint_finish).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A second tap that comes too soon is consumed without finishing the page again.
        if (LetuUtils.isFastClick()) return true
        KeyboardUtil.hide(inputText)
        // mText is the latest value from the watcher, so it matches the field.
        selectFinish(mText,mMediaItemFragment.getMedias(),mMediaItemFragment.isPhotoOriginal())
        return super.onOptionsItemSelected(item)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from the media picker arrive at the activity, so they are passed to the
        // fragment, which handles them.
        mMediaItemFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // super is not called, so back always goes through the exit check and never closes the
        // page directly.
        finishPage()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @SuppressLint("SimpleDateFormat")
    override fun onMediaSelected(selected: List<MediaBean>?) {
        if (selected != null && !selected.isEmpty()) {
            for (mediaBean in selected) {
                // Only urls not yet in the map are appended; for example, if a is already held and
                // the selection is [a, b], only b is added to mMediaBeans. The draft still
                // receives the whole selection.
                if (!mSelectedMediaMap.containsKey(mediaBean.url)) {
                    mMediaBeans?.add(mediaBean)
                    mSelectedMediaMap.put(mediaBean.url, mediaBean)
                }
            }
            IndividualStoryDraft.updateSelectedMediaBean(mLessonId,mStudentId,selected)
        }
    }

    override fun onMediaDeleted(mediaBean: MediaBean) {
        var position = -1
        mMediaBeans?.let {
            // The loop keeps the last match, so if two entries share a url, only the later one is
            // removed. For list [a, b, a] and a deleted a, index 2 is removed.
            for ((index, value) in it.withIndex()) {
                if (mediaBean.url == value.url) {
                    position = index
                }
            }
        }
        if (position != -1) {
            mMediaBeans?.removeAt(position)
        }
        // The url is removed from the map even when no list entry matched.
        mSelectedMediaMap.remove(mediaBean.url)
        IndividualStoryDraft.deleteSelectedMediaBean(mLessonId,mStudentId,mediaBean)
    }
}
