/*
 * Shows one paged list of orders for the status group picked by the "flag" argument, wiring a
 * TravelListAdapter and a TravelListViewModel into LoadMoreView, and passes item clicks on to a
 * TravelJumpListener.
 */
package com.garvoza.service.main.order

import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.main.R
import com.garvoza.service.main.util.LoadMoreView

class TravelListFragment: AppFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_travel_list
    }

    var statusStr: String = ""
    var listener: TravelJumpListener? = null

    /**
     * The flag becomes a comma-separated status string as soon as arguments are set, so it is
     * ready before onActivityCreated copies it into the view model. For example, flag 1 gives
     * "30"; a missing or unknown flag gives an empty string.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        statusStr = when(args?.getInt("flag")) {
            0 -> "1,5,10,15,20,25,28"
            1 -> "30"
            2 -> "35,40"
            3 -> "45"
            else -> ""
        }
    }

    private lateinit var viewModel: TravelListViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(TravelListViewModel::class.java)
        viewModel.statusStr = statusStr

        val adapter = TravelListAdapter(R.layout.main_item_travel)
        // Uses the listener if one is set, otherwise the parent fragment if it implements
        // TravelJumpListener; with neither, the click does nothing.
        adapter.setOnItemClickListener { _, order ->
            (listener ?: parentFragment as? TravelJumpListener)?.toFg(order)
        }

        LoadMoreView<Order>().initViews(
            this
            , requireView().findViewById(R.id.refresh)
            , requireView().findViewById(R.id.multiStateView)
            , adapter
            , viewModel
            , requireView().findViewById(R.id.more)
        )
    }

    /**
     * Must run after onActivityCreated, because viewModel is lateinit. It shows the spinner and
     * restarts loading at page 1.
     */
    fun refreshData() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
        viewModel.refreshData()
    }

}
