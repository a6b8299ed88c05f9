/*
 * Holds the paging state for the activities list. refreshData resets to page 1 and loadData
 * fetches the current page, publishing either a state code through mState or a page through mData.
 */
package com.garvoza.service.personal.event

import android.app.Application
import com.garvoza.sdk.repository.pojo.Actives
import com.garvoza.service.main.util.EMUtil
import com.garvoza.service.main.util.LoadMoreViewModel

class EventViewModel(application: Application) : LoadMoreViewModel<Actives.Active>(application) {

    private val LIMIT = 20

    private val mModel: EventModel = EventModel()

    private var page: Int = 1

    private var totalPage: Int = 0

    override fun refreshData() {
        page = 1
        loadData()
    }

    override fun loadData() {
        mRxManager.add(mModel.events(page, LIMIT).subscribe({ actives ->
            if (page == 1) {
                // Only the first page's total sets totalPage; later pages reuse it.
                totalPage = EMUtil.getTotalPage(actives.total, LIMIT)
            }
            // 第一页无数据
            if (page == 1) {
                // A null or empty first page sets state 3 and returns without publishing data or
                // advancing page.
                if (actives.activeList == null) {
                    mState.value = 3
                    return@subscribe
                }
                if (actives.activeList!!.isEmpty()) {
                    mState.value = 3
                    return@subscribe
                }
            }
            // The same pageData object is refilled and set again, so observers always receive that
            // one instance.
            mData.value = pageData.let {
                it.datasets = actives.activeList
                it.currentPage = page
                it.totalPage = totalPage
                it
            }
            // page advances only after a page with a non-null list, so a failed or null load
            // retries the same page.
            if (actives.activeList != null) page++
        }, {
            //请求数据失败
            if (page == 1) {
                // A failure on page 1 sets state 2. On later pages an empty page with zero counts
                // is published instead.
                mState.value = 2
            } else {
                mData.value = pageData.let {
                    it.datasets = null
                    it.currentPage = 0
                    it.totalPage = 0
                    it
                }
            }

        }))
    }

}
