/*
 * Pages through notices LIMIT (20) at a time for the list driven by LoadMoreViewModel. loadData
 * fetches the current page and publishes it through mData, or sets mState. refreshData restarts
 * from page 1. readMessage sends a read request and ignores the result.
 */
package com.garvoza.service.personal.msg

import android.app.Application
import com.garvoza.sdk.repository.pojo.MsgRecords
import com.garvoza.service.main.util.EMUtil
import com.garvoza.service.main.util.LoadMoreViewModel

internal class MessageViewModel(application: Application) :
    LoadMoreViewModel<MsgRecords.Record>(application) {

    private val LIMIT = 20
    private var page = 1
    /**
     * Computed only from the first page's total, and reused for every later page.
     */
    private var totalPage = 0

    private val mModel = MessageModel()

    override fun loadData() {
        mRxManager.add(
            mModel.notices(page, LIMIT)
                .subscribe({ msgRecords ->
                    if (page == 1) {
                        totalPage = EMUtil.getTotalPage(msgRecords.total, LIMIT)
                    }
                    if (page == 1) {
                        // On the first page, a null or empty record list sets mState to 3 and
                        // returns without publishing any data.
                        msgRecords.records ?: run {
                            mState.value = 3
                            return@subscribe
                        }
                        if (msgRecords.records?.isEmpty() == true) {
                            mState.value = 3
                            return@subscribe
                        }
                    }
                    // pageData is one shared object that is changed in place on every load.
                    mData.value = pageData.apply {
                        datasets = msgRecords.records
                        currentPage = page
                        totalPage = this@MessageViewModel.totalPage
                    }
                    // The page advances only when records are not null. A later page with null
                    // records is still published, and the next load asks for the same page again.
                    if (msgRecords.records != null) page++
                }, {
                    // A first-page failure sets mState to 2. A later failure publishes empty data
                    // with zeroed page counts. The page number is unchanged, so a retry requests
                    // the same page.
                    if (page == 1) {
                        mState.value = 2
                    } else {
                        mData.value = pageData.apply {
                            datasets = null
                            currentPage = 0
                            totalPage = 0
                        }
                    }
                })
        )
    }

    override fun refreshData() {
        // Resetting to page 1 also makes the response recompute totalPage.
        page = 1
        loadData()
    }

    internal fun readMessage(id: Long) {
        mRxManager.add(
            mModel.readNotice(id)
                .subscribe({
                }, {
                    it.printStackTrace()
                })
        )
    }
}
