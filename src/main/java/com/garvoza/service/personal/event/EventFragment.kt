/*
 * Shows the paged list of activities. It creates the view model, sets the toolbar title and back
 * action, and passes the adapter, view model and layout views to LoadMoreView, which drives
 * refresh and paging. Tapping an item opens its url in WebActivity. All wiring happens in
 * onActivityCreated, so requireView already has a view to return.
 */
package com.garvoza.service.personal.event

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.pojo.Actives
import com.garvoza.service.main.util.LoadMoreView
import com.garvoza.service.main.web.WebActivity
import com.garvoza.service.personal.R

@Route(path = "/personal/event")
class EventFragment : AppFragment() {

    private lateinit var viewModel: EventViewModel

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_event
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Created before LoadMoreView.initViews so the paging helper gets the live view model.
        viewModel = ViewModelProviders.of(this).get(EventViewModel::class.java)

        requireView().findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title)
            .setText(R.string.p_ad)

        // Back pops the fragment back stack instead of finishing the activity; if fragmentManager
        // is null nothing happens.
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { fragmentManager?.popBackStack() }

        val adapter = EventAdapter(this, R.layout.p_item_active)
        adapter.setOnItemClickListener { position, data ->
            if (!TextUtils.isEmpty(data.url)) {
                val intent = Intent(activity, WebActivity::class.java)
                // WebActivity reads the title and address from the extras keyed web_title and
                // web_url. The title is a fixed string meaning activity details.
                intent.putExtra("web_title", "活动详情")
                intent.putExtra("web_url", data.url)
                startActivity(intent)
            }
        }

        LoadMoreView<Actives.Active>().initViews(
            this,
            requireView().findViewById(R.id.refresh),
            requireView().findViewById(R.id.multiStateView),
            adapter,
            viewModel,
            requireView().findViewById(R.id.more)
        )

    }
}
