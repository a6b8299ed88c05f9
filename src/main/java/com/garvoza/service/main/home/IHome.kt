/*
 * Contract a home host provides to its parts: company reloads, the location marker, shared
 * location LiveData, the top bar, map and container, splash state, reverse geocoding and location
 * requests.
 */
package com.garvoza.service.main.home

import android.view.View
import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.AMap
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.devkit.lbs.XLocation

interface IHome {

    fun reloadCompany(cityCode: String, adCode: String)

    /**
     * With hide true, the marker is hidden and lat/lng are not applied.
     */
    fun updateLocMarker(lat: Double, lng: Double, hide: Boolean = false)

    fun getGeoMapLoc(): MutableLiveData<XLocation>

    fun getCurrentLatLng(): MutableLiveData<LL>

    fun getTopBar(): View

    fun getMap(): AMap

    fun containerId(): Int

    fun isSplashFinish(): Boolean

    /**
     * 地址解析(经纬度转地址)
     */
    fun geoLatLng(latitude: Double, longitude: Double, mapTarget: Boolean = true)

    fun requestLocation()
}
