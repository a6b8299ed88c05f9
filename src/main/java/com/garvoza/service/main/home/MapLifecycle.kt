/*
 * Forwards the owner's create, resume, pause and destroy events to the MapView and manages one
 * location marker whose rotation the sensor helper drives. initSensor sets a lateinit field, so it
 * must run before onDestroy and before the first updateMarker call that creates the marker. On
 * destroy, the handler callbacks, sensor listener and marker are released before the map view.
 */
package com.garvoza.service.main.home

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.garvoza.service.main.R
import com.garvoza.service.main.util.SensorEventHelper

class MapLifecycle(
    private val activity: Activity,
    private val mapView: MapView,
    private val savedInstanceState: Bundle?
) : LifecycleObserver {

    private var mLocMarker: Marker? = null
    private lateinit var mSensorHelper: SensorEventHelper
    /**
     * Assigned by the owner; onDestroy clears its pending callbacks.
     */
    internal var mMainHandler: Handler? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        mapView.onCreate(savedInstanceState)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        mapView.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        mapView.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mMainHandler?.removeCallbacksAndMessages(null)
        mSensorHelper.unRegisterSensorListener()
        mLocMarker?.destroy()
        mapView.onDestroy()
    }

    internal fun initSensor(context: Context) {
        mSensorHelper = SensorEventHelper(context)
        mSensorHelper.registerSensorListener()
    }

    /**
     * 定义一个显示定位信息的图标
     */
    internal fun updateMarker(lat: Double, lng: Double, map: AMap, hide: Boolean) {
        // Hiding only affects an existing marker and never creates one.
        if (hide) {
            mLocMarker?.isVisible = false
            return
        }
        if (mLocMarker != null) {
            mLocMarker!!.position = LatLng(lat, lng)
        } else {
            // The first call creates the marker from the GPS icon, anchored at its centre, and
            // hands it to the sensor helper; later calls only move it.
            val gpsLocationIcon = BitmapFactory.decodeResource(
                activity.resources, R.mipmap.main_navi_map_gps_locked
            )
            val descriptor = BitmapDescriptorFactory
                .fromBitmap(gpsLocationIcon)

            mLocMarker = map.addMarker(
                MarkerOptions().icon(descriptor).anchor(0.5f, 0.5f)
                    .position(LatLng(lat, lng))
            )
            mSensorHelper.setMarker(mLocMarker)
        }
        // Shows a marker hidden earlier again on the next non-hidden update.
        if (!mLocMarker!!.isVisible) {
            mLocMarker!!.isVisible = true
        }
    }
}
