/*
 * Shows a help index screen with a toolbar whose back button pops the fragment stack, and a
 * vertical list built from a fixed one-entry index. Tapping an entry opens HelpSubFragment for
 * that entry's category id. It hides this fragment and adds the new one to the container supplied
 * by the host activity, which must implement IHome.
 */
package com.garvoza.service.personal.set

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.service.main.home.IHome
import com.garvoza.service.personal.R

@Route(path = "/personal/indexHelp")
class HelpIndexFragment : AppFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_help_index
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title)
            .setText(R.string.p_guild)
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { fragmentManager?.popBackStack() }
        // The index is hard-coded, and its category id 1 is the value HelpSubFragment passes on to
        // the article query.
        val list = listOf(IndexData("代驾", 1L))
        val adapter = IndexAdapter(R.layout.p_itme_title)
        adapter.setOnItemClickListener { _, data ->
            fragmentManager?.let {
                val f = HelpSubFragment.newInstance(data.categoryId)
                // Hiding instead of replacing keeps this fragment's view, and addToBackStack lets
                // the sub screen's popBackStack bring it back. commitAllowingStateLoss commits
                // even after state is saved, and the transaction may then be lost on restore.
                it.beginTransaction()
                    .hide(this)
                    .add(home().containerId(), f, f.javaClass.name)
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            }
        }
        val linearManager = LinearLayoutManager(mActivity).apply { orientation = LinearLayoutManager.VERTICAL }
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = linearManager
            this.adapter = adapter
        }
        adapter.resetData(list)
    }

    private class IndexAdapter(layoutResId: Int) : EasyAdapter<IndexData>(layoutResId) {
        override fun convert(holder: HelperHolder, position: Int, data: IndexData) {
            holder.findView<TextView>(R.id.title).text = data.indexName
        }
    }

    private data class IndexData(val indexName: String, val categoryId: Long)

    /**
     * Casts the host activity, so a host that is not an IHome makes the first tap throw.
     */
    private fun home(): IHome {
        return mActivity as IHome
    }
}
