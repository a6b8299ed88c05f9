/*
 * Pages through account records for FlowFragment: each loadData call fetches the current page,
 * publishes it through mData with page number and total page count, then advances page;
 * refreshData restarts at page 1.
 */
package com.garvoza.service.personal.account

import android.app.Application
import com.garvoza.sdk.repository.pojo.Flow
import com.garvoza.service.main.util.EMUtil
import com.garvoza.service.main.util.LoadMoreViewModel

/**
 * 消费流水
 */
class FlowViewModel(application: Application) :
    LoadMoreViewModel<Flow.Record>(application) {

    private val mModel: FlowModel = FlowModel()
    private val LIMIT = 20
    private var page: Int = 1
    private var totalPage: Int = 0

    override fun loadData() {
        val disposable = mModel.getData(page, LIMIT).subscribe({
            // The total page count comes only from the first response and is reused for every
            // later page.
            if (page == 1) {
                totalPage = EMUtil.getTotalPage(it.total, LIMIT)
            }

            // A missing or empty first page stops here, leaving page at 1 and mData untouched.
            if (page == 1) {
                if (it.records == null) {
                    mState.value = 3
                    return@subscribe
                }
                if (it.records!!.isEmpty()) {
                    mState.value = 3
                    return@subscribe
                }
            }

            val pageData = this.pageData
            pageData.datasets = it.records
            pageData.currentPage = page
            pageData.totalPage = totalPage
            mData.value = pageData

            // page moves on only when records came back, e.g. after page 2 succeeds the next call
            // asks for page 3.
            if (it.records != null) {
                page++
            }

        }, {
            // A failing first page only changes the state; a later failure publishes null data
            // with zeroed counters, and page stays put.
            if (page == 1) {
                mState.value = 2
            } else {
                val pageData = this.pageData
                pageData.datasets = null
                pageData.currentPage = 0
                pageData.totalPage = 0
                mData.value = pageData
            }
        })
        mRxManager.add(disposable)
    }

    override fun refreshData() {
        page = 1
        loadData()
    }
}
