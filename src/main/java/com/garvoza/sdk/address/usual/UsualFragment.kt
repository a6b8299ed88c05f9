/*
 * Screen for the saved home and company addresses. An add button opens ChoiceUsualFragment as a
 * target fragment, with request code 0 for home or 1 for company. A RESULT_OK result that carries
 * site_data is saved through UsualViewModel.updateUsual. queryUsual fills mUsualAddress, which is
 * shown in a SiteAdapter list, and tapping a row asks for confirmation and then deletes it. Any
 * EventSite, including the one posted after a delete, reaches onReceiveSite on the main thread and
 * loads the list again.
 */
package com.garvoza.sdk.address.usual

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.address.R
import com.garvoza.sdk.address.SiteAdapter
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.repository.event.EventSite
import com.garvoza.sdk.repository.pojo.UsualSite

import kotlinx.android.synthetic.main.address_fragment_usual.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 常用地址: sets home (type 0) and company (type 1) through ChoiceUsualFragment, lists and deletes the saved ones.
 */
@Route(path = "/address/usual")
class UsualFragment : AppFragment() {

    private var containerId = 0
    private lateinit var viewModel: UsualViewModel
    private lateinit var adapter: SiteAdapter
    /**
     * The list currently shown. Adapter row positions and mDeletePosition index into it, so it
     * must match what the adapter holds.
     */
    private var addresses = listOf<UsualSite.Address>()

    override fun getLayoutResId() = R.layout.address_fragment_usual

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(UsualViewModel::class.java)
        // Container the choice fragment is added into; 0 when the argument is missing.
        containerId = arguments?.getInt("containerId") ?: 0

        toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }
        addHome.setOnClickListener { toChoice("您家的地址", 0) }
        addCompany.setOnClickListener { toChoice("您公司的地址", 1) }

        adapter = SiteAdapter(R.layout.address_item_site).apply {
            // The row position matches the index in addresses, because show fills both from the
            // same list.
            setOnItemClickListener { position, _ ->
                AlertDialog.Builder(mActivity).setTitle("提示").setMessage("删除该常用地址？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { _, _ -> viewModel.deleteUsual(position, addresses[position].id) }
                    .show()
            }
        }
        usualRecycler.layoutManager = LinearLayoutManager(mActivity)
        usualRecycler.adapter = adapter

        viewModel.mUsualAddress.observe(this, Observer { show(it.orEmpty()) })
        // deleted: SiteViewModel forgets a deleted home/company, onReceiveSite lists again
        viewModel.mDeletePosition.observe(this, Observer { EventBus.getDefault().post(EventSite().apply { type = addresses[it].type }) })
        EventBus.getDefault().register(this)
        // First load; the result arrives through the mUsualAddress observer.
        viewModel.queryUsual()
    }

    private fun show(list: List<UsualSite.Address>) {
        addresses = list
        val labels = arrayOf("家 · ", "公司 · ")
        // Type 0 gets the 家 prefix, type 1 gets the 公司 prefix, and any other type gets none. A
        // null name becomes empty, so a type-1 address with no name shows just "公司 · ".
        adapter.resetData(list.map { XLocation(it.lat, it.lng, labels.getOrElse(it.type) { "" } + it.name.orEmpty(), it.address) })
    }

    private fun toChoice(hint: String, type: Int) {
        val f = ChoiceUsualFragment.newInstance(hint, containerId)
        // The type is used as the request code, and onActivityResult hands it back to updateUsual
        // as the address type.
        f.setTargetFragment(this, type)
        // This fragment is hidden rather than replaced, so its view and list survive; popping the
        // back stack removes the choice fragment and shows this one again. commitAllowingStateLoss
        // lets the transaction run after state is saved, but then it isn't restored.
        fragmentManager?.beginTransaction()?.hide(this)?.add(containerId, f, f.javaClass.name)
            ?.addToBackStack(null)?.commitAllowingStateLoss()
    }

    // home/company saved or an address deleted: list them again
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveSite(event: EventSite) {
        viewModel.queryUsual()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val site = data?.getParcelableExtra<XLocation>("site_data")
        // Results that are not OK, or that carry no site, are ignored.
        if (resultCode == Activity.RESULT_OK && site != null) {
            viewModel.updateUsual(requestCode, site)
        }
    }

    override fun onDestroy() {
        // Unregisters the subscriber that was registered in onActivityCreated.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
