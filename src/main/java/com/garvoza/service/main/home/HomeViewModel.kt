/*
 * Drives the home screen's location, city and company data: a one-shot AMap location fix fills
 * mLatLng, mMapCity, mMapGeoLoc and the shared DataLoader, and can trigger a company lookup.
 * Reverse geocoding of any point updates the map location and city. HomeModel calls for companies,
 * running orders and notices run as Rx subscriptions held in mRxManager and post their results to
 * LiveData. initLocationClient and initGeocodeSearch set lateinit fields, so they must run before
 * requestLocation, loadAppInfo, geoLatLng or onCleared. The EventBus registration made in init and
 * the pending handler callbacks are released in onCleared.
 */
package com.garvoza.service.main.home

import android.app.Application
import android.os.Handler
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.logger.Logger
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.event.EventNotice
import com.garvoza.sdk.repository.pojo.Company
import com.garvoza.sdk.repository.pojo.Order
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = HomeModel()

    /**
     * Bound to the looper of the thread that builds the view model; it carries the 5000 ms company
     * retry and is cleared in onCleared.
     */
    internal val mHandler = Handler()

    /**
     * Decides whether the next reverse-geocode result may replace mMapGeoLoc; geoLatLng sets it
     * and every callback resets it to true, so one flag serves all pending requests.
     */
    private var geoMapTarget = true
    /**
     * Set by loadAppInfo and consumed by the next successful fix, so each loadAppInfo call
     * triggers at most one company query from the listener.
     */
    private var needLoadInfo = false

    private lateinit var mGeoSearcher: GeocodeSearch

    internal val mLatLng = MutableLiveData<LL>()

    // 获取当前定位
    internal val mMapGeoLoc = MutableLiveData<XLocation>()
    internal val mCompany = MutableLiveData<Company>()
    internal val mMapCity = MutableLiveData<String>()
    internal val runOrders = MutableLiveData<ArrayList<Order>>()
    internal val notice = MutableLiveData<String>()


    private lateinit var mSingleClient: AMapLocationClient

    init {
        EventBus.getDefault().register(this)
    }

    internal fun initLocationClient() {
        // Configures a single high-accuracy fix with address data and an 8000 ms HTTP timeout; the
        // listener below handles each fix started by requestLocation or loadAppInfo.
        val option = AMapLocationClientOption()
        option.isGpsFirst = false
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.httpTimeOut = 8000
        option.interval = 2000
        option.isNeedAddress = true
        option.isOnceLocation = true
        option.isSensorEnable = false
        option.isLocationCacheEnable = true

        mSingleClient = AMapLocationClient(getApplication())
        mSingleClient.setLocationOption(option)
        mSingleClient.setLocationListener { location: AMapLocation? ->
            if (location != null && location.errorCode == 0) {
                // Only a non-null location with errorCode 0 reaches here; the flag is cleared
                // before querying so later fixes don't repeat the lookup.
                if (needLoadInfo) {
                    needLoadInfo = false
                    queryCompany(location.adCode, location.cityCode)
                }
                val lat = location.latitude
                val lng = location.longitude
                mLatLng.value = LL(lat, lng)
                mMapCity.value = location.city
                // Uses the AOI name as the title, falling back to the POI name when the AOI name
                // is empty.
                mMapGeoLoc.value = XLocation(
                    location.latitude, location.longitude,
                    if (TextUtils.isEmpty(location.aoiName)) location.poiName else location.aoiName,
                    location.address, location.adCode, location.cityCode, location.city
                )
                DataLoader.instance().run {
                    latitude = lat
                    longitude = lng
                    cityCode = location.cityCode
                    adCode = location.adCode

                    // When the province name contains any of the four listed names, the province
                    // is stored as the city; otherwise the city field is used.
                    if (location.province.contains("北京") || location.province.contains("上海")
                        || location.province.contains("天津") || location.province.contains("重庆")
                    ) {
                        setCity(location.province)
                    } else {
                        setCity(location.city)
                    }
                }
            } else {
                // A null location or one with a non-zero error code is only logged, and no
                // LiveData changes.
                Logger.e("location Error, ErrCode:" + location?.errorCode + ",error info:" + location?.errorInfo)
            }
        }
    }

    internal fun initGeocodeSearch() {
        mGeoSearcher = GeocodeSearch(getApplication())
        mGeoSearcher.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {

            }

            override fun onRegeocodeSearched(result: RegeocodeResult?, code: Int) {
                // A result is used only when code is 1000 and the result is non-null, while
                // geoMapTarget is reset in every case.
                if (code == 1000) {
                    if (result != null) {
                        val regeoAddress = result.regeocodeAddress
                        val queryAddr = result.regeocodeQuery

                        val formatAddress = regeoAddress.formatAddress
                        val lat = queryAddr.point.latitude
                        val lng = queryAddr.point.longitude

                        // Strips the region prefix from the address: with province P, city C,
                        // district D, township T and formatAddress "PCDT 8 Lane", the prefix
                        // "PCDT" is used as a regex, giving " 8 Lane"; with no formatted address,
                        // district plus township is used.
                        val geoAddress = if (!formatAddress.isNullOrEmpty()) {
                            val regionPrefix = regeoAddress.province + regeoAddress.city +
                                    regeoAddress.district + regeoAddress.township
                            formatAddress.replace(Regex(regionPrefix), "")
                        } else {
                            regeoAddress.district + regeoAddress.township
                        }

                        // 如果是对地图的地址解析，则更新地图位置为该地址
                        if (geoMapTarget) {
                            mMapGeoLoc.value = XLocation(
                                lat, lng, geoAddress, formatAddress, regeoAddress.adCode,
                                regeoAddress.cityCode, regeoAddress.city
                            )
                        }

                        // The city falls back to the district when the city name is empty.
                        if (!TextUtils.isEmpty(regeoAddress.city)) {
                            mMapCity.value = regeoAddress.city
                        } else {
                            mMapCity.value = regeoAddress.district
                        }
                    }
                }
                geoMapTarget = true
            }
        })
    }

    internal fun requestLocation() {
        mSingleClient.startLocation()
    }

    // 开启定位，获取城市信息后加载企业
    internal fun loadAppInfo() {
        needLoadInfo = true
        mSingleClient.startLocation()
    }

    /**
     * Delivered on the main thread; it fetches the notice by the event's id and posts its content,
     * which may be null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoticeEvent(event: EventNotice) {
        this.mRxManager.add(mModel.getNotice(event.id).subscribe({
            notice.value = it.noticeRecord?.content
        }, {
            it.printStackTrace()
        }))
    }

    /**
     * fromSwitch is copied onto the result, and a null businessList posts null so observers see no
     * company. On failure, a non-switch query retries after 5000 ms with fromSwitch false, and
     * keeps retrying until one succeeds or onCleared removes the handler callbacks.
     */
    internal fun queryCompany(adCode: String?, cityCode: String, fromSwitch: Boolean = false) {
        mRxManager.add(mModel.queryCompany(adCode, cityCode).subscribe({
            it.isFromSwitch = fromSwitch
            if (it.businessList == null) {
                mCompany.value = null
            } else {
                mCompany.value = it
            }
        }, {
            it.printStackTrace()
            if (!fromSwitch) {
                mHandler.postDelayed({
                    queryCompany(adCode, cityCode)
                }, 5000L)
            }
        }))
    }

    internal fun queryRunOrders() {
        mRxManager.add(mModel.queryRunOrders().subscribe({
            // A null or empty list leaves runOrders unchanged, so observers keep the last
            // non-empty list.
            if (it.orders != null && !it.orders.isNullOrEmpty()) {
                runOrders.value = it.orders
            }

        }, {
            it.printStackTrace()
        }))
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        // Needs initLocationClient to have run, since mSingleClient is lateinit.
        mSingleClient.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        super.onCleared()
    }

    /**
     * 地址解析(经纬度转地址)
     */
    internal fun geoLatLng(latitude: Double, longitude: Double, mapTarget: Boolean) {
        geoMapTarget = mapTarget
        // Queries with radius 200 in AMap coordinates; the result arrives asynchronously in
        // onRegeocodeSearched.
        mGeoSearcher.getFromLocationAsyn(
            RegeocodeQuery(
                LatLonPoint(latitude, longitude), 200f, GeocodeSearch.AMAP
            )
        )
    }

    internal fun getUser(): LiveData<User> {
        // Returns the DAO's LiveData directly instead of copying it into a field here.
        return AppDatabase.getInstance().userDao().getUser()
    }
}
