/*
 * Shows the current user's paged account records: the fragment sets up the toolbar, gets a
 * FlowViewModel, and hands its refresh layout, state view, adapter and view model to LoadMoreView,
 * which wires them together. It is opened from WalletFragment as a back-stack entry.
 */
package com.garvoza.service.personal.account

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.pojo.Flow
import com.garvoza.service.main.util.LoadMoreView
import com.garvoza.service.personal.R

/**
 * 消费流水
 */
class FlowFragment : AppFragment() {

    companion object {

        fun newInstance(): FlowFragment {
            return FlowFragment()
        }
    }

    private lateinit var viewModel: FlowViewModel

    override fun getLayoutResId(): Int = R.layout.p_fragment_flow

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must be created before initViews below, which receives this view model.
        viewModel = ViewModelProviders.of(this).get(FlowViewModel::class.java)

        //基本信息
        requireView()
            .findViewById<Toolbar>(R.id.toolbar)
            .findViewById<TextView>(R.id.toolbar_title)
            .setText(R.string.p_account_detail)
        // Back pops the entry WalletFragment pushed, which reverses that transaction and shows the
        // hidden wallet screen again.
        requireView()
            .findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { fragmentManager?.popBackStack() }

        //更多
        val adapter = FlowAdapter(R.layout.p_item_flow)
        LoadMoreView<Flow.Record>().initViews(
            this@FlowFragment,
            requireView().findViewById(R.id.refresh),
            requireView().findViewById(R.id.multiStateView),
            adapter,
            viewModel,
            requireView().findViewById(R.id.more)
        )
    }
}
