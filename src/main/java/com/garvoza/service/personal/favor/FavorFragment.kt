/*
 * Lets the user pick favor tags in a two-column grid and submit them. FavorViewModel runs both
 * requests. mTags switches the MultiStateView between failure, no data and content, and mCommitRes
 * ends the button's loading state and closes the page on success. Tapping a tag flips its flag
 * between 1 and 2 on the data item, and commit sends the adapter's comma-joined chosen ids. Both
 * observers are registered before the first queryTags call at the end.
 */
package com.garvoza.service.personal.favor

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import cn.langwazi.loadingbutton.LoadingButton
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.widget.MultiStateView
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.service.personal.R

@Route(path = "/personal/favor")
class FavorFragment : AppFragment() {

    private lateinit var viewModel: FavorViewModel

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_favor
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title)
            .setText(R.string.p_favor)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            fragmentManager?.popBackStack()
        }

        viewModel = ViewModelProviders.of(this).get(FavorViewModel::class.java)

        // mActivity!! throws if the fragment has no activity reference yet.
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(mActivity!!, 2)

        val adapter = FavorAdapter(R.layout.p_item_favor)
        adapter.setOnItemClickListener { position, data ->
            if (data.isChoose() == 1) {
                // 2 marks a tag as unchosen, and any value other than 1 becomes 1.
                data.setChoose(2)
            } else {
                data.setChoose(1)
            }
            // Redraws the whole grid rather than only the tapped position.
            adapter.notifyDataSetChanged()
        }
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter

        requireView().findViewById<LoadingButton>(R.id.commit).setOnClickListener {
            // 提交中
            requireView().findViewById<LoadingButton>(R.id.commit).setStatus(1)
            // Sends an empty string when no tag is chosen.
            viewModel.commitTags(adapter.getTags())
        }

        // 10004 加载失败，10005 无数据，10001 显示内容
        viewModel.mTags.observe(this, Observer {
            // null means the query failed and an empty list means no tags. Only a non-empty list
            // replaces the adapter's data.
            if (it == null) {
                requireView().findViewById<MultiStateView>(R.id.multiStateView).setStatus(10004)
            } else if (it.isEmpty()) {
                requireView().findViewById<MultiStateView>(R.id.multiStateView).setStatus(10005)
            } else {
                requireView().findViewById<MultiStateView>(R.id.multiStateView).setStatus(10001)
                adapter.resetData(it)
            }
        })

        viewModel.mCommitRes.observe(this, Observer {
            // 提交结束
            requireView().findViewById<LoadingButton>(R.id.commit).setStatus(2)
            // On false or null the button resets, but the page stays open and no message shows.
            if (it == true) {
                Toastly.i("保存成功")
                fragmentManager?.popBackStack()
            }
        })

        requireView().findViewById<MultiStateView>(R.id.multiStateView).setOnClickStateListener { state, view ->
            if (state == 10004) {
                requireView().findViewById<MultiStateView>(R.id.multiStateView).setStatus(10001)
                viewModel.queryTags()
            }
        }

        // First load, after the observers exist, so its result is not missed.
        viewModel.queryTags()
    }

}
