package com.altavio.modules.view.common.absence

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import com.altavio.R
import com.altavio.base.BaseHeadActivity
import com.altavio.modules.pojo.absence.response.Absence
import com.altavio.modules.pojo.absence.ui.AbsenceNormalItem
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import kotlinx.android.synthetic.main.absence_activity.*

/**
 * The teacher's leave requests (extra "is_expired": 1 for those already over): refresh, load more,
 * approve or disapprove a pending one.
 */
class AbsenceActivity : BaseHeadActivity(), IAbsenceView {
    private val presenter = AbsencePresenter(this)
    private val adapter = AbsenceAdapter()
    private var isExpired = 0

    override fun getLayout() = R.layout.absence_activity

    override fun getHeadTitle() = R.string.absence_title

    override fun onCreateView(savedInstanceState: Bundle?, toolBar: Toolbar) {
        isExpired = intent.getIntExtra("is_expired", 0)
        absence_list.layoutManager = LinearLayoutManager(this)
        adapter.bindToRecyclerView(absence_list)
        adapter.setOnLoadMoreListener({ presenter.loadMoreAbsence(isExpired) }, absence_list)
        adapter.setOnItemChildClickListener { _, view, position ->
            val absence = (adapter.getItem(position) as AbsenceNormalItem).absence
            if (view.id == R.id.absence_approve) {
                presenter.approveAbsence(position, absence.id, absence.obj_label!!)
            } else {
                presenter.disapproveAbsence(position, absence.id, absence.obj_label!!)
            }
        }
        absence_refresh.setOnRefreshListener { presenter.refreshAbsence(isExpired) }
        setRefreshing(true)
        presenter.refreshAbsence(isExpired)
    }

    override fun setLoadMoreEnable(enable: Boolean) = adapter.setEnableLoadMore(enable)

    override fun setRefreshing(refreshing: Boolean) {
        absence_refresh.isRefreshing = refreshing
    }

    override fun onRefreshData(items: List<MultiItemEntity>) = adapter.setNewData(items.toMutableList())

    override fun onLoadMoreData(items: List<MultiItemEntity>) = adapter.addData(items)

    override fun loadMoreComplete() = adapter.loadMoreComplete()

    override fun notifyAbsence(position: Int, absence: Absence) {
        val item = adapter.getItem(position) as AbsenceNormalItem
        item.absence = absence
        item.convert()
        adapter.notifyItemChanged(position)
    }

    private class AbsenceAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(null) {
        init {
            addItemType(AbsenceNormalItem.TYPE_LESSON, R.layout.absence_item)
            addItemType(AbsenceNormalItem.TYPE_NORMAL, R.layout.absence_item)
        }

        override fun convert(helper: BaseViewHolder, entity: MultiItemEntity) {
            val item = entity as AbsenceNormalItem
            helper.setText(R.id.absence_title, item.title)
                    .setText(R.id.absence_name, item.name)
                    .setText(R.id.absence_time, item.time)
                    .setText(R.id.absence_reason, item.absence.reason)
                    .setText(R.id.absence_status, item.status)
                    .setGone(R.id.absence_approve, item.pending)
                    .setGone(R.id.absence_disapprove, item.pending)
                    .addOnClickListener(R.id.absence_approve)
                    .addOnClickListener(R.id.absence_disapprove)
        }
    }
}
