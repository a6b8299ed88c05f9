/*
 * Supplies the load-state views for AbstractLoadView by inflating one layout and handing back its
 * progress, failure and completion children.
 */
package com.garvoza.service.main.widget

import android.view.View
import android.view.ViewGroup

import cn.langwazi.rvhelper.adapter.AbstractLoadView
import cn.langwazi.rvhelper.adapter.inflate

import com.garvoza.service.main.R

class CusListLoadView : AbstractLoadView() {

    override fun createLoadView(parent: ViewGroup): View {
        return parent.inflate(R.layout.main_travel_load_view, false)
    }

    /**
     * All three finders search rootView, which is the view built by createLoadView, so each id
     * must exist in main_travel_load_view.
     */
    override fun findLoadingView(rootView: View): View {
        return rootView.findViewById(R.id.main_load_progressbar)
    }

    override fun findLoadFailView(rootView: View): View {
        return rootView.findViewById(R.id.main_load_fail)
    }

    override fun findCompleteView(rootView: View): View {
        return rootView.findViewById(R.id.main_load_complete)
    }
}
