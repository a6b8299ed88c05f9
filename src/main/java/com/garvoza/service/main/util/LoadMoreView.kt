/*
 * Wires a swipe-refresh layout, a multi-state view and a load-more RecyclerView adapter to a
 * LoadMoreViewModel, from either an activity or a fragment. Pull-to-refresh and a click in status
 * 10004 call refreshData, and reaching the list end calls loadData. Each page posted to mData
 * replaces or extends the rows. Coupon rows then get a time-window string and an in-window flag,
 * and the list is sorted.
 */
package com.garvoza.service.main.util

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.langwazi.rvhelper.adapter.LoadMoreAdapter
import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.widget.MultiStateView
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.service.main.widget.CusListLoadView
import java.text.DecimalFormat
import java.util.TimeZone

/**
 * load more view
 */
class LoadMoreView<T> {

    fun initViews(
        appActivity: AppActivity,
        refresh: SwipeRefreshLayout,
        multiStateView: MultiStateView,
        adapter: LoadMoreAdapter<T>,
        viewModel: LoadMoreViewModel<T>,
        more: RecyclerView
    ) {
        views(appActivity, appActivity, refresh, multiStateView, adapter, viewModel, more)
    }

    fun initViews(
        appFragment: AppFragment,
        refresh: SwipeRefreshLayout,
        multiStateView: MultiStateView,
        adapter: LoadMoreAdapter<T>,
        viewModel: LoadMoreViewModel<T>,
        more: RecyclerView
    ) {
        // Requires the fragment to be attached, because activity!! throws otherwise.
        views(appFragment.activity!!, appFragment, refresh, multiStateView, adapter, viewModel, more)
    }


    private fun views(
        context: Context,
        owner: LifecycleOwner,
        refresh: SwipeRefreshLayout,
        multiStateView: MultiStateView,
        adapter: LoadMoreAdapter<T>,
        viewModel: LoadMoreViewModel<T>,
        more: RecyclerView
    ) {
        refresh.isRefreshing = true

        refresh.setOnRefreshListener {
            viewModel.refreshData()
        }

        // A click while in status 10004 switches the view back to 10001, shows the spinner and
        // retries via refreshData.
        multiStateView.setOnClickStateListener { status, _ ->
            if (status == 10004) {
                multiStateView.status = 10001
                refresh.isRefreshing = true
                viewModel.refreshData()
            }
        }


        adapter.let {
            //设置加载样式
            it.setLoadView( CusListLoadView())
            //开启加载功能
            it.isEnableLoadMore = true
            //加载更多请求
            it.setOnRequestLoadListener {
                viewModel.loadData()
            }

        }
        more.layoutManager = LinearLayoutManager(context)
        more.adapter = adapter


        // mState values 1, 2 and 3 map to statuses 10001, 10004 and 10005; other values leave the
        // status unchanged.
        viewModel.mState.observe(owner, Observer {
            when (it) {
                1 -> multiStateView.status = 10001
                2 -> multiStateView.status = 10004
                3 -> multiStateView.status = 10005
            }
        })

        viewModel.mData.observe(owner, Observer {
            multiStateView.status = 10001
            refresh.isRefreshing = false
            it?.let { page ->
                page.datasets?.let {
                    // Page numbering starts at 1 here: page 1 replaces the adapter's rows and any
                    // later page is appended.
                    if (page.currentPage == 1) {
                        adapter.resetData(it)
                    } else {
                        adapter.addData(it)
                    }

                    // Any exception in the coupon processing, such as a non-coupon row or a null
                    // or malformed useTimes, is swallowed and the remaining steps are skipped.
                    try {
                        val coupons = adapter.mDatas as MutableList<Coupons.Coupon>
                        val time = System.currentTimeMillis()
                        val second = time / 1000

                        // Adding the zone offset gives local epoch milliseconds, integer division
                        // floors that to the local day start, and subtracting the offset again
                        // yields seconds since local midnight, e.g. 37800 at 10:30 local time.
                        val offset = TimeZone.getDefault().getOffset(time)
                        var dayTime = (time + offset) / (1000 * 3600 * 24) * (1000 * 3600 * 24)
                        dayTime -= offset
                        dayTime = second - dayTime / 1000

                        for (coupon in coupons) {
                            val str = StringBuilder()
                            // useTimes holds comma-separated start,end pairs in seconds of the
                            // day; e.g. "28800,43200,50400,64800" becomes
                            // "08:00-12:00、14:00-18:00", with the separator after every pair
                            // except the last.
                            coupon.useTimes!!.split(",").let { item ->
                                for (i in 0 until item.size step 2) {
                                    val start = item[i]
                                    val end = item[i + 1]
                                    //秒转时分
                                    str.append(secondToTime(start, end))
                                    //拼接分隔符
                                    if (i + 1 < item.size - 1) {
                                        str.append("、")
                                    }
                                    coupon.conUse = str.toString()
                                }
                            }
                        }

                        for (coupon in coupons) {
                            coupon.useTimes!!.split(",").let { useTimes ->
                                for (i in 0 until useTimes.size step 2) {
                                    val start = useTimes[i]
                                    val end = useTimes[i + 1]

                                    // A coupon is flagged 1 when the current second of the day
                                    // falls inside any pair, with both bounds inclusive.
                                    if (dayTime >= start.toLong() && dayTime <= end.toLong()) {
                                        coupon.isInTime = 1
                                        break
                                    }
                                }
                            }
                        }


                        if (coupons.size > 1) {
                            // Sorts the adapter's own list in place; the sort is stable, so
                            // coupons flagged 1 move ahead of lower values and keep their relative
                            // order.
                            coupons.sortByDescending { coupon -> coupon.isInTime }
                        }

                    } catch (e: Exception) {
                    }


                } ?: let {
                    // A page without datasets counts as a failed load and returns early, which
                    // skips the completion check.
                    adapter.loadFail()
                    return@Observer
                }
                // Marks loading complete once currentPage reaches totalPage; a totalPage of 0 or
                // less never triggers this.
                if (page.totalPage > 0 && page.currentPage >= page.totalPage) {
                    adapter.loadComplete()
                }
            } ?: let {
                // A null page also counts as a failed load.
                adapter.loadFail()
            }

        })


        // The first fetch starts only after the adapter and the observers are wired, and the
        // spinner set earlier stays on until the mData observer handles the first page.
        viewModel.loadData()

    }

    /**
     * 秒转时分
     */
    internal fun secondToTime(start: String, end: String): String {
        val numberFormat = DecimalFormat("00")
        // Formats two seconds-of-day values as HH:mm-HH:mm; e.g. 37800/3600 is 10 and 37800/60%60
        // is 30, giving "10:30".
        return StringBuilder().append(numberFormat.format(start.toInt() / 3600 % 60)).append(":")
            .append(numberFormat.format(start.toInt() / 60 % 60)).append("-")
            .append(numberFormat.format(end.toInt() / 3600 % 60)).append(":")
            .append(numberFormat.format(end.toInt() / 60 % 60))
            .toString()
    }

}
