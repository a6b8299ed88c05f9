/*
 * Shows a searchable city list with a letter index, and returns the tapped city to its target
 * fragment. The fragment gets CityViewModel, feeds its city LiveData into a CityAdapter, wires the
 * views, and then starts loading. Search text and letter-bar touches go through the view model.
 * The view model either republishes a filtered list or reports a position to scroll to.
 */
package com.garvoza.sdk.address.city

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvoza.sdk.address.R
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.sdk.repository.DataLoader

import kotlinx.android.synthetic.main.address_fragment_city.view.*

class CityFragment : AppFragment() {

    companion object {
        fun newInstance(): CityFragment = CityFragment()
    }

    override fun getLayoutResId(): Int = R.layout.address_fragment_city

    private lateinit var viewModel: CityViewModel
    private lateinit var adapter: CityAdapter
    private lateinit var layoutManager: LinearLayoutManager

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(CityViewModel::class.java)
        // The observer uses adapter before initView assigns it. This works because LiveData only
        // delivers to a started owner, which comes after this method.
        viewModel.cities.observe(this, Observer { it?.let { adapter.resetData(it) } })
        initView()
        // Loading starts last, so results arrive at a fully wired list.
        viewModel.queryCities()
    }

    private fun initView() = with(requireView()) {
        locName.text = "当前定位城市:" + DataLoader.instance().city
        cancel.setOnClickListener { fragmentManager?.popBackStack() }

        adapter = CityAdapter(R.layout.address_item_city).also {
            it.setOnItemClickListener { _, data ->
                // Hand the chosen city back to the target fragment
                val intent = Intent()
                intent.putExtra("city_name", data.cityName)
                // The opener must have set a target fragment and request code. With none set, the
                // result is dropped but the fragment still pops.
                targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
                fragmentManager?.popBackStack()
            }
        }
        layoutManager = LinearLayoutManager(mActivity)
        rvCity.layoutManager = layoutManager
        val decoration =
            CityDecoration2(mActivity!!, UIDisplayHelper.dp2px(mActivity!!, 40), RecyclerView.VERTICAL)
        rvCity.addItemDecoration(decoration)
        rvCity.adapter = adapter

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke refilters the cached list by the trimmed text. Input that is only
                // whitespace trims to empty and restores the full list.
                viewModel.search(s?.toString()?.trim())
            }
        })

        letter.setOnLetterChangeListener {
            // indexLetter returns -1 when no shown city has that title, leaving the scroll
            // position unchanged.
            val index = viewModel.indexLetter(it)
            if (index > 0) {
                layoutManager.scrollToPositionWithOffset(index, 0)
            }
        }
    }

}
