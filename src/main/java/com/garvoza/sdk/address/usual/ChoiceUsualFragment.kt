/*
 * Lets the user search for a site within a city and sends the chosen site to the target fragment.
 * The user can switch cities by opening CityFragment over this fragment in the same container.
 * That fragment's result comes back through onActivityResult and starts a new search. Typing
 * triggers either a POI search for the city or input tips for the typed key, both through
 * ChoiceUsualViewModel. Its loadingState and siteRes LiveData drive the spinner and the list.
 * Instances should be created with newInstance, so that containerId and the search hint arrive as
 * arguments.
 */
package com.garvoza.sdk.address.usual

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.garvoza.sdk.address.R
import com.garvoza.sdk.address.SiteAdapter
import com.garvoza.sdk.address.city.CityFragment
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.DataLoader

import kotlinx.android.synthetic.main.address_fragment_choice_usual.*

class ChoiceUsualFragment : AppFragment() {
    companion object {
        /**
         * These argument keys are read back in onActivityCreated.
         */
        fun newInstance(searchHint: String, containerId: Int) = ChoiceUsualFragment().apply {
            val bundle = Bundle()
            bundle.putString("searchHint", searchHint)
            bundle.putInt("containerId", containerId)
            arguments = bundle
        }
    }

    override fun getLayoutResId() = R.layout.address_fragment_choice_usual

    // This stays 0 until the arguments are read. The city click listener reads it only when
    // tapped, which is after it has been set.
    private var containerId: Int = 0
    // This request code is given to CityFragment as its target request code and matched in
    // onActivityResult.
    private val REQUEST_CITY = 0x01
    private lateinit var viewModel: ChoiceUsualViewModel
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The ViewModel is scoped to this fragment, so its LiveData survives configuration
        // changes.
        viewModel = ViewModelProviders.of(this@ChoiceUsualFragment).get(ChoiceUsualViewModel::class.java)

        cancel.setOnClickListener {
            // Going back this way delivers no result to the target fragment.
            fragmentManager?.popBackStack()
        }
        // The city shown here is also the city every search uses, because the listeners read
        // cityName's text.
        cityName.setText(DataLoader.instance().city)
        cityName.setOnClickListener {
            fragmentManager?.apply {
                val cityFragment = CityFragment.newInstance()
                cityFragment.setTargetFragment(this@ChoiceUsualFragment, REQUEST_CITY)
                // Hiding instead of replacing keeps this fragment's views and search state. The
                // back stack entry lets Back remove the city picker and show this fragment again.
                // commitAllowingStateLoss does not throw if the state has already been saved.
                beginTransaction()
                    .hide(this@ChoiceUsualFragment)
                    .add(containerId, cityFragment, cityFragment.javaClass.name)
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            }
        }


        arguments?.let {
            containerId = it.getInt("containerId")
            etSearch.hint = it.getString("searchHint")
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Input of only whitespace trims to an empty key. For example, "  " becomes "",
                // which runs a POI search over the whole city instead of asking for tips.
                val key = s.toString().trim()
                val currentCity = cityName.text.toString()
                if (TextUtils.isEmpty(key)) {
                    viewModel.poiSearch(currentCity)
                } else {
                    viewModel.requestInputTips(key, currentCity)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        val mAdapter = SiteAdapter(R.layout.address_item_site)
        mAdapter.setOnItemClickListener { pos, data ->
            val intent = Intent()
            // The target fragment reads the picked site under the "site_data" key.
            intent.putExtra("site_data", data)
            // The result is delivered by a direct call, using the request code that the caller
            // registered with setTargetFragment.
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
            fragmentManager?.popBackStack()
        }
        rvSite.layoutManager = LinearLayoutManager(mActivity)
        rvSite.adapter = mAdapter

        // 1: loading started, 2: loading finished
        viewModel.loadingState.observe(this, Observer {
            // Any loading value other than 1 or 2 leaves the spinner as it is.
            when (it) {
                1 -> {
                    loadView.start()
                    loadView.visibility = View.VISIBLE
                }
                2 -> {
                    loadView.stop()
                    // INVISIBLE keeps the spinner's layout space, so the surrounding views do not
                    // shift.
                    loadView.visibility = View.INVISIBLE
                }
            }
        })

        viewModel.siteRes.observe(this, Observer {
            // A null list is ignored, and the previous rows stay on screen.
            it?.let { siteList ->
                mAdapter.resetData(siteList)
            }
        })
        // The first search runs only when a city is known. Otherwise the list stays empty until
        // the user types or picks a city.
        DataLoader.instance().city?.let {
            viewModel.poiSearch(it)
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A result without data, such as a cancelled city pick, changes nothing.
        if (intent == null) {
            return
        }
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    REQUEST_CITY -> {
                        val city = intent.getStringExtra("city_name")
                        cityName.setText(city)
                        // A new POI search runs for the chosen city, whatever text is in the
                        // search box.
                        viewModel.poiSearch(city)
                    }
                }
            }
        }
    }
}
