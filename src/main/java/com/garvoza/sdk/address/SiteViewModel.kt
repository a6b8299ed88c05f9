/*
 * Backs an address picker: it runs keyword and nearby place searches through the map SDK, loads
 * saved and history addresses, and records chosen sites. Each list source turns its results into
 * XLocation values and posts them to siteRes, while loadingState marks the search and server
 * requests as on or done. Home and company locations are filled from the server query and from
 * EventSite bus posts. For that reason the view model registers on the bus at creation and
 * unregisters in onCleared.
 */
package com.garvoza.sdk.address

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.logger.Logger
import com.garvoza.sdk.repository.event.EventSite
import com.garvoza.sdk.repository.pojo.UsualSite

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class SiteViewModel(application: Application) : BaseViewModel(application), Inputtips.InputtipsListener,
    PoiSearch.OnPoiSearchListener {

    /**
     * Set by the search and server queries, with 2 also posted after failures. getHistory and
     * saveSite never change it.
     */
    internal val loadingState = MutableLiveData<Int>()

    /**
     * Every list source writes here, so the most recently finished request replaces what earlier
     * ones posted.
     */
    internal val siteRes = MutableLiveData<List<XLocation>>()

    internal val saveRes = MutableLiveData<XLocation>()

    private val mModel = SiteModel()

    /**
     * on   1
     * done 2
     */

    init {
        // Registration lets onReceiveSite receive EventSite posts.
        EventBus.getDefault().register(this)
    }

    override fun onPoiItemSearched(poiItem: PoiItem?, p1: Int) {
    }

    /**
     * Each POI becomes an XLocation, with the title as name, the snippet as address, plus area and
     * city codes. A failed search only logs, but loading still ends.
     */
    override fun onPoiSearched(result: PoiResult?, errorCode: Int) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS && result != null) {
            val list = mutableListOf<XLocation>()
            result.pois?.let { source ->
                source.forEach {
                    list.add(XLocation(it.latLonPoint.latitude, it.latLonPoint.longitude,
                        it.title, it.snippet, it.adCode, it.cityCode, it.cityName))
                }
            }
            siteRes.value = list
        } else {
            Logger.e("poiSearch error code = $errorCode")
        }
        loadingState.value = 2
    }

    /**
     * Tips with an empty address or a null point are dropped, so only entries that have
     * coordinates reach siteRes. On error nothing is posted, but loading still ends.
     */
    override fun onGetInputtips(tips: MutableList<Tip>?, errorCode: Int) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS && tips != null) {
            val list = mutableListOf<XLocation>()
            tips.filter { !TextUtils.isEmpty(it.address) && it.point != null }
                .forEach {
                    list.add(XLocation(it.point.latitude, it.point.longitude, it.name,
                        it.address, it.adcode))
                }
            siteRes.value = list
        }
        loadingState.value = 2
    }

    /**
     * Current city name and position. mCity is lateinit and must be assigned before poiSearch
     * reads it.
     */
    internal lateinit var mCity: String
    internal var mLat = 0.0
    internal var mLng = 0.0

    internal var homeLoc: XLocation? = null
    internal var companyLoc: XLocation? = null

    /**
     * Runs on the main thread. Type 0 replaces the home location and type 1 the company location;
     * any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveSite(event: EventSite) {
        when(event.type) {
            0 -> homeLoc = event.loc
            1 -> companyLoc = event.loc
            else -> {}
        }
    }

    internal fun poiSearch(city: String, ctgr: String? = null) {
        loadingState.value = 1
        var bound: PoiSearch.SearchBound? = null
        // This is a substring test. With mCity "X City" and city "X", the search uses an empty
        // keyword inside a 3000 m circle around mLat/mLng. Any other city is searched by its name
        // within that city.
        val query = if (mCity.contains(city)) {
            bound = PoiSearch.SearchBound(LatLonPoint(mLat, mLng), 3000, true)
            PoiSearch.Query("", ctgr,"")
        } else {
            PoiSearch.Query(city, ctgr, city)
        }
        // Requests the first page of 20 results, limited to the city and sorted by distance.
        query.pageSize = 20
        query.cityLimit = true
        query.pageNum = 0
        query.isDistanceSort = true

        PoiSearch(getApplication(), query).apply {
            bound?.let {
                setBound(it)
            }
            // Results arrive in onPoiSearched.
            setOnPoiSearchListener(this@SiteViewModel)
            searchPOIAsyn()
        }
    }

    internal fun requestInputTips(input: String, queryCity: String) {
        // An empty city skips the request entirely, so loadingState is not set and siteRes keeps
        // its old value.
        if (!TextUtils.isEmpty(queryCity)) {
            loadingState.value = 1
            InputtipsQuery(input, queryCity)
                .apply { cityLimit = true }
                .let {
                    Inputtips(getApplication(), it)
                        .apply {
                            setInputtipsListener(this@SiteViewModel)
                        }.requestInputtipsAsyn()
                }
        }
    }

    /**
     * Unregistering before super.onCleared stops bus events from reaching a cleared view model.
     */
    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    internal fun queryUsualSite() {
        loadingState.value = 1
        // Only type 2 entries are kept here; types 0 and 1 are read by queryHomeCompany. If the
        // response has no address list, siteRes is left unchanged.
        mModel.queryAddress().subscribe({
            val addresses = it.addresses
            if (addresses != null) {
                val result = mutableListOf<XLocation>()
                addresses.forEach {loc ->
                    // 2、其他常用地址
                    if (loc.type == 2)
                        result.add(XLocation(loc.lat, loc.lng, loc.name, loc.address))
                }
                siteRes.value = result
                loadingState.value = 2
            }
            loadingState.value = 2
        }, {
            it.printStackTrace()
            loadingState.value = 2
        }).apply {
            mRxManager.add(this)
        }
    }

    /**
     * Passes the raw address list to function and skips the call when the list is null. Loading
     * state is set here, so the callback need not manage it.
     */
    private fun queryAddress(function: (List<UsualSite.Address>) -> Unit) {
        loadingState.value = 1
        mModel.queryAddress().subscribe({
            val addresses = it.addresses
            addresses?.let(function)
            loadingState.value = 2
        }, {
            it.printStackTrace()
            loadingState.value = 2
        }).apply {
            mRxManager.add(this)
        }
    }

    internal fun queryHomeCompany() {
        loadingState.value = 1
        mModel.queryAddress().subscribe({
            val addresses = it.addresses
            // The check runs after each assignment, so once both fields are non-null, later
            // entries of type 0 or 1 cannot overwrite them.
            addresses?.run {
                for (loc in this) {
                    // 0、家,1、公司,2、其他常用地址
                    when(loc.type) {
                        0 -> homeLoc = XLocation(loc.lat, loc.lng, loc.name, loc.address)
                        1 -> companyLoc = XLocation(loc.lat, loc.lng, loc.name, loc.address)
                    }
                    if (homeLoc != null && companyLoc != null) break
                }
            }
            loadingState.value = 2
        }, {
            it.printStackTrace()
            loadingState.value = 2
        }).apply {
            mRxManager.add(this)
        }
    }

    /**
     * Stored rows are mapped to XLocation with only coordinates, name and address, and no area or
     * city codes.
     */
    internal fun getHistory() {
        mModel.getHistory().subscribe({
            val copy = mutableListOf<XLocation>()
            it.forEach { site ->
                copy.add(
                    XLocation(
                        site.latitude,
                        site.longitude,
                        site.name,
                        site.address
                    )
                )
            }
            siteRes.value = copy
        }, {
            it.printStackTrace()
        }).apply {
            mRxManager.add(this)
        }
    }

    /**
     * saveRes gets the same location back once its history row has been inserted or its frequency
     * raised.
     */
    internal fun saveSite(location: XLocation) {
        mModel.save2Database(location).subscribe({
            saveRes.value = it
        }, {
            it.printStackTrace()
        }).apply {
            mRxManager.add(this)
        }
    }
}
