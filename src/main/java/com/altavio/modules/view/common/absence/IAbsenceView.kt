package com.altavio.modules.view.common.absence

import com.altavio.base.IBaseView
import com.altavio.modules.pojo.absence.response.Absence
import com.chad.library.adapter.base.entity.MultiItemEntity

interface IAbsenceView : IBaseView {
    fun setLoadMoreEnable(enable: Boolean)

    fun setRefreshing(refreshing: Boolean)

    fun onRefreshData(items: List<MultiItemEntity>)

    fun onLoadMoreData(items: List<MultiItemEntity>)

    fun loadMoreComplete()

    /** The request at this position was handled: its row shows the absence as returned. */
    fun notifyAbsence(position: Int, absence: Absence)
}
