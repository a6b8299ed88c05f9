/*
 * Shows a searchable list of sites and returns the chosen one through SiteActivity.backSite.
 * Arguments become view-model state in setData, and setViews wires the widgets. Observers then
 * route siteRes into the adapter, saveRes back to the activity, and loadingState to the loading
 * view. In end mode the city can be changed and history is shown first. In start mode the city is
 * hidden and a nearby search runs. City and usual-site pickers are layered into the same
 * container.
 */
package com.garvoza.sdk.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvoza.sdk.address.city.CityFragment
import com.garvoza.sdk.address.usual.UsualFragment
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.DataLoader
import kotlinx.android.synthetic.main.address_fragment_site.*

class SiteFragment : AppFragment() {
    private lateinit var adapter: SiteAdapter
    // Request code for the CityFragment target-fragment result, which onActivityResult matches.
    private val REQUEST_CITY = 1
    private var isEnd = false
    // Container view id supplied by the host. toCity and toUsual add their fragments into it, and
    // toUsual passes it on.
    private var containerId = 0
    private lateinit var viewModel: SiteViewModel

    companion object {
        /**
         * The keys written here are read back in setData.
         */
        fun newInstance(isEnd: Boolean, lat: Double, lng: Double, containerId: Int): SiteFragment {
            return SiteFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("is_end", isEnd)
                    putDouble("lat", lat)
                    putDouble("lng", lng)
                    putInt("containerId", containerId)
                }
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.address_fragment_site
    }

    private fun setData() {
        viewModel.mCity = DataLoader.instance().city ?: ""
        var lat = 0.0
        var lng = 0.0
        arguments?.apply {
            isEnd = getBoolean("is_end")
            lat = getDouble("lat")
            lng = getDouble("lng")
            containerId = getInt("containerId")
        }
        // A zero in either coordinate replaces both with DataLoader's stored position. getDouble
        // yields 0.0 for missing arguments, so this also covers that case. For example, lat 31.2
        // with lng 0.0 becomes the stored pair.
        if (0.0 == lat || 0.0 == lng) {
            lng = DataLoader.instance().longitude
            lat = DataLoader.instance().latitude
        }
        viewModel.mLat = lat
        viewModel.mLng = lng
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SiteViewModel::class.java)
        // The order matters. setData needs the view model and sets isEnd and containerId. setViews
        // creates the lateinit adapter that the siteRes observer uses. poi reads isEnd and the
        // cityName text that setViews filled in.
        setData()
        setViews()
        viewModel.siteRes.observe(this, Observer {
            it?.apply {
                adapter.resetData(this)
            }
        })
        viewModel.saveRes.observe(this, Observer {
            it?.apply {
                // If the host is not a SiteActivity, the saved location is not returned.
                val activity = mActivity as? SiteActivity
                activity?.backSite(this)
            }
        })
        viewModel.loadingState.observe(this, Observer {
            // A value of 1 starts and shows the loading view, and 2 stops and hides it. Any other
            // value is ignored.
            when (it) {
                1 -> {
                    loadView.start()
                    loadView.visibility = View.VISIBLE
                }
                2 -> {
                    loadView.let {
                        it.stop()
                        it.visibility = View.INVISIBLE
                    }
                }
            }
        })

        viewModel.queryHomeCompany()

        poi()
    }

    private fun setViews() {
        cancel.setOnClickListener {
            mActivity?.apply {
                ActivityCompat.finishAfterTransition(this)
            }
        }

        rgType.setOnCheckedChangeListener { _, checkedId ->
            val city = cityName.text.toString()
            // The city is read when the selection changes, so a city picked later through
            // onActivityResult is used. The second poiSearch argument is a type filter, and
            // several codes are joined with "|".
            when (checkedId) {
                R.id.common -> {
                    viewModel.queryUsualSite()
                }
                R.id.food -> {
                    viewModel.poiSearch(city, "050000")
                }
                R.id.scenic -> {
                    viewModel.poiSearch(city, "110000")
                }
                R.id.school -> {
                    viewModel.poiSearch(city, "141201|141202|141203|141206")
                }
                R.id.market -> {
                    viewModel.poiSearch(city, "060101|060102|060103|060200")
                }
            }
        }

        adapter = SiteAdapter(R.layout.address_item_site).apply {
            // Tapping a row only asks the view model to save it. The result comes back through the
            // saveRes observer.
            setOnItemClickListener { _, data ->
                viewModel.saveSite(data)
            }
        }
        rvSite.apply {

            layoutManager = LinearLayoutManager(mActivity)

            adapter = this@SiteFragment.adapter
        }
        toHome.setOnClickListener {
            // A stored home location is returned at once. Otherwise the usual-site screen opens so
            // one can be set.
            if (null != viewModel.homeLoc) {
                val activity = mActivity as? SiteActivity
                activity?.backSite(viewModel.homeLoc!!)
            } else {
                toUsual()
            }
        }
        toCompany.setOnClickListener {
            if (null != viewModel.companyLoc) {
                val activity = mActivity as? SiteActivity
                activity?.backSite(viewModel.companyLoc!!)
            } else {
                toUsual()
            }
        }

        cityName.text = viewModel.mCity
        // Only end mode lets the user change the city. Start mode hides the view, but searches
        // still use its text from the line above.
        if (isEnd) {
            cityName.setOnClickListener {
                toCity()
            }
            etSearch.hint = "您要去哪儿？"
        } else {
            cityName.visibility = View.GONE
            etSearch.hint = "您从哪儿出发？"
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                val keyWord = s.toString().trim()
                // clearCheck fires the checked-change listener with -1, which matches no branch,
                // so only the tips request runs. Clearing the text restores the default list
                // through poi.
                if (!TextUtils.isEmpty(keyWord)) {
                    val city = cityName.text.toString()
                    rgType.clearCheck()
                    viewModel.requestInputTips(keyWord, city)
                } else {
                    poi()
                }
            }
        })
    }

    private fun toCity() {
        val fm = this.fragmentManager
        // The fragment manager is null when the fragment is detached, and then nothing happens.
        if (null != fm) {
            val f = CityFragment.newInstance()
            // Setting the target fragment makes CityFragment's result arrive in onActivityResult
            // with REQUEST_CITY.
            f.setTargetFragment(this, REQUEST_CITY)
            // Hiding this fragment instead of replacing it keeps its views and list. The
            // back-stack entry lets Back remove the picker and show this fragment again.
            fm.beginTransaction().hide(this).add(containerId, f, f.javaClass.name).addToBackStack(null).commitAllowingStateLoss()
        }
    }

    private fun toUsual() {
        val fm = this.fragmentManager
        if (null != fm) {
            val f = UsualFragment()
            val bundle = Bundle().apply {
                putInt("containerId", containerId)
            }
            f.arguments = bundle
            fm.beginTransaction().hide(this).add(containerId, f, f.javaClass.name).addToBackStack(null).commitAllowingStateLoss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data or with any code other than RESULT_OK are ignored.
        if (null != data && resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CITY) {
                val city = data.getStringExtra("city_name")
                cityName.text = city
                viewModel.poiSearch(city)
            }
        }
    }

    private fun poi() {
        // End mode shows history. Start mode searches around the current city text.
        if (isEnd) {
            viewModel.getHistory()
        } else {
            val city = cityName.text.toString()
            viewModel.poiSearch(city)
        }
    }
}
