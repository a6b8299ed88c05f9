/*
 * Shows a list of pricing-rule entries, registered with ARouter at "/personal/indexPrice". The
 * list is built in code and here holds one IndexData. IndexAdapter shows each entry's indexName.
 * Tapping an entry opens "/main/richtxt", passing the entry's alias as txt_alias along with a
 * fixed title.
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
import com.alibaba.android.arouter.launcher.ARouter
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.service.personal.R

@Route(path = "/personal/indexPrice")
class PriceIndexFragment : AppFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_help_index
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<Toolbar>(R.id.toolbar)!!
                .findViewById<TextView>(R.id.toolbar_title)!!
                .setText(R.string.p_price)
        // The toolbar's back arrow pops a single back-stack entry.
        view!!.findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener { fragmentManager?.popBackStack() }

        // Each entry's alias is the key passed as txt_alias when it is tapped; only indexName is
        // shown.
        val list = listOf(IndexData("代驾", "DaijiaCutomerPricingRules"))
        val adapter = IndexAdapter(R.layout.p_itme_title)
        // The listener reads item.alias from the entry that was tapped, so new entries need no
        // extra wiring.
        adapter.setOnItemClickListener { _, item ->
            ARouter.getInstance().build("/main/richtxt")
                    .withString("txt_alias", item.alias)
                    .withString("title", "计价规则")
                    .navigation()
        }
        // A vertical LinearLayoutManager lays out the entries as a single column.
        val layout = LinearLayoutManager(getMActivity())
        layout.orientation = LinearLayoutManager.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = layout
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // Data is loaded last, after the layout manager and adapter are attached to the
        // RecyclerView.
        adapter.resetData(list)
    }

    /**
     * Holds indexName, the visible label, and alias, the value used in navigation.
     */
    internal data class IndexData(val indexName: String, val alias: String)

    /**
     * convert sets only the title TextView from indexName; position is not used.
     */
    private class IndexAdapter(layoutResId: Int) : EasyAdapter<IndexData>(layoutResId) {
        override fun convert(holder: HelperHolder, position: Int, data: IndexData) {
            holder.findView<TextView>(R.id.title).text = data.indexName
        }

    }
}
