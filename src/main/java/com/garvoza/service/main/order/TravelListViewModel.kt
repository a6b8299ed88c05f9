/*
 * Loads pages of orders for statusStr through TravelListModel and publishes them through the
 * inherited mData and mState; the page number moves on only after a successful response.
 */
package com.garvoza.service.main.order

import android.app.Application
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.main.util.LoadMoreViewModel

class TravelListViewModel(application: Application): LoadMoreViewModel<Order>(application) {

    private var totalPage = 0
    private val LIMIT = 10
    private val mModel = TravelListModel()
    private var page = 1
    var statusStr = ""

    /**
     * The first substring match in statusStr picks the list and total from the response.
     * "1,5,10,15,20,25,28" matches "1", "30" takes the unpaid branch, "35,40" the finish branch
     * and "45" the cancel branch; a string matching none emits an empty list.
     */
    override fun loadData() {
        val d = mModel.orders(page, LIMIT, statusStr).subscribe(
            { list ->
                val records = ArrayList<Order>()
                if (statusStr.contains("1")) {
                    totalPage = getTotalPage(list.runTotal)
                    if (list.runOrders != null && list.runOrders!!.isNotEmpty()) {
                        records.addAll(list.runOrders!!)
                    }

                    // Removes orders with status 30 from the run list, while totalPage is still
                    // worked out from runTotal.
                    val iterator = records.iterator()
                    while (iterator.hasNext()) {
                        val order = iterator.next()
                        if (order.status == 30) {
                            iterator.remove()
                        }
                    }

                } else if (statusStr.contains("30")) {
                    totalPage = getTotalPage(list.unpaidTotal)
                    if (list.unpaidOrders != null && list.unpaidOrders!!.isNotEmpty()) {
                        records.addAll(list.unpaidOrders!!)
                    }
                } else if (statusStr.contains("35")) {
                    totalPage = getTotalPage(list.finnishTotal)
                    if (list.finishOrders != null && list.finishOrders!!.isNotEmpty()) {
                        records.addAll(list.finishOrders!!)
                    }
                } else if (statusStr.contains("45")) {
                    totalPage = getTotalPage(list.cancelTotal)
                    if (list.cancelOrders != null && list.cancelOrders!!.isNotEmpty()) {
                        records.addAll(list.cancelOrders!!)
                    }
                }

                // An empty first page sets mState to 3 instead of emitting data; an empty later
                // page is still emitted through mData.
                if (records.isEmpty() && page == 1) {
                    mState.value = 3
                } else {
                    mData.value = pageData.apply {
                        datasets = records
                        currentPage = page
                        totalPage = this@TravelListViewModel.totalPage
                    }
                }

                // Only a success increments page, so after a failed request the next loadData asks
                // for the same page again.
                page++
            },
            {
                // A failure on the first page sets mState to 2; a failure on a later page emits
                // pageData with null datasets and zero pages.
                if (page == 1) {
                    mState.value = 2
                } else {
                    mData.value = pageData.apply {
                        datasets = null
                        currentPage = 0
                        totalPage = 0
                    }
                }
            }
        )
        mRxManager.add(d)
    }

    override fun refreshData() {
        page = 1
        loadData()
    }

    /**
     * Rounds up: with LIMIT 10, a total of 25 gives 3 pages, 20 gives 2 and 0 gives 0.
     */
    private fun getTotalPage(total: Int): Int {
        return if(total % LIMIT == 0) total/LIMIT else total / LIMIT + 1
    }
}
