/*
 * Lists the help articles of one category and opens a tapped article in RichTxtActivity.
 * newInstance stores the category id in the arguments, and onActivityCreated reads it back. It
 * then observes HelpSubViewModel.articleList before asking the view model to load, so the observer
 * is in place before any result arrives. Each emitted list builds a fresh adapter and attaches it
 * to the RecyclerView.
 */
package com.garvoza.service.personal.set

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder

import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.pojo.Articles
import com.garvoza.service.main.web.RichTxtActivity
import com.garvoza.service.personal.R

class HelpSubFragment : AppFragment() {

    companion object {
        /**
         * Use this factory rather than the constructor: without the "categoryId" argument the
         * fragment never loads anything.
         */
        fun newInstance(categoryId: Long): HelpSubFragment {
            val f = HelpSubFragment()
            val b = Bundle()
            b.putLong("categoryId", categoryId)
            f.arguments = b
            return f
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_help_sub
    }

    private lateinit var viewModel: HelpSubViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(HelpSubViewModel::class.java)
        requireView().findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title)
            .setText(R.string.p_guild)
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { fragmentManager?.popBackStack() }
        // With no arguments the list stays empty. A bundle lacking the key yields 0 from getLong.
        arguments?.let {
            val categoryId = it.getLong("categoryId")

            viewModel.articleList.observe(this, Observer<List<Articles.Article>> {
                // Null values are skipped, so the list is only rebuilt for real data.
                it?.let { showArticleList(it) }
            })

            viewModel.getArticleList(categoryId)
        }
    }

    private fun showArticleList(articles: List<Articles.Article>) {
        // A new adapter is created for every emission, and the old adapter's data and listener are
        // dropped with it.
        val adapter = HelpAdapter(R.layout.p_itme_title)
        adapter.setOnItemClickListener { _, data ->
            val i = Intent(context, RichTxtActivity::class.java)
            i.putExtra(RichTxtActivity.TXT_ID, data.id)
            i.putExtra(RichTxtActivity.TITLE, data.title)
            // If mActivity is null, the tap does nothing.
            mActivity?.startActivity(i)
        }
        val linearManager = LinearLayoutManager(mActivity).apply { orientation = LinearLayoutManager.VERTICAL }
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = linearManager
            this.adapter = adapter
        }
        adapter.resetData(articles)
    }

    private class HelpAdapter(layoutResId: Int) : EasyAdapter<Articles.Article>(layoutResId) {
        override fun convert(holder: HelperHolder, position: Int, data: Articles.Article) {
            holder.findView<TextView>(R.id.title).text = data.title
        }
    }
}
