/*
 * Draws a driving route from an AMap DrivePath. Setters store the path, the start and end points,
 * icons, line style, anchor and padding, and the base class calls the overridden builders when
 * addToMap or zoomToSpan runs. Nothing appears on the map until addToMap, so the setters must be
 * called first. The polyline joins every step's points in order. The camera fits whichever of
 * path, start and end have zoom enabled.
 */
package com.garvoza.sdk.devkit.lbs.overlay

import android.graphics.Color
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.route.DrivePath
import com.garvoza.sdk.devkit.lbs.LL

/**
 * 驾车路线overlay
 */

class DrivingRouteOverlay(map: AMap) : AbsRouteOverlay(map) {

    private var mPath: DrivePath? = null;
    private var startLL: LL? = null
    private var endLL: LL? = null
    private var startResId = 0
    private var endResId = 0
    /**
     * These flags choose which of path, start and end go into the zoom bounds, not whether they
     * are drawn.
     */
    private var zoomStart = true
    private var zoomEnd = true
    private var zoomPath = true
    /**
     * 0 means no colour was set, and the polyline then falls back to Color.BLUE.
     */
    private var mColor = 0
    @DrawableRes
    private var textureRes = 0
    private var paddingLeft = 0
    private var paddingTop = 0
    private var paddingRight = 0
    private var paddingBottom = 0
    private var mLineWidth = 30f
    private var mAnchorU = 0.5f
    /**
     * The default anchor (0.5, 1.0) is the bottom centre of the icon, so a pin's tip sits on the
     * coordinate.
     */
    private var mAnchorV = 1.0f

    fun setStart(ll: LL?, @DrawableRes resourceId: Int, zoomEnable: Boolean = true) {
        startLL = ll;
        startResId = resourceId
        zoomStart = zoomEnable
    }

    fun setEnd(ll: LL?, @DrawableRes resourceId: Int, zoomEnable: Boolean = true) {
        endLL = ll;
        endResId = resourceId
        zoomEnd = zoomEnable
    }

    fun setPath(path: DrivePath?, zoomEnable: Boolean = true) {
        mPath = path;
        zoomPath = zoomEnable
    }

    /**
     * 路线颜色
     */
    fun setColor(@ColorInt colorRes: Int) {
        mColor = colorRes;
    }

    fun setTexture(@DrawableRes textureRes: Int) {
        this.textureRes = textureRes
    }

    /**
     * padding
     */
    fun setPadding(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    fun setLineWidth(width: Float) {
        mLineWidth = width;
    }

    /**
     * 设置 起点与终点的锚点
     * U,V? 左上角为(0,0);右下角为(1,1)
     */
    fun setAnchor(anchorU: Float, anchorV: Float) {
        mAnchorU = anchorU;
        mAnchorV = anchorV;
    }

    override fun getStartMarkerOptions(): MarkerOptions? {
        return startLL?.let { startEnd(it, startResId) }
    }

    override fun getEndMarkerOptions(): MarkerOptions? {
        return endLL?.let { startEnd(it, endResId) }
    }

    override fun getZoomCameraUpdate(): CameraUpdate? {
        val builder = LatLngBounds.builder()
        if (zoomPath) {
            // Each step's point list is joined in order: steps of 3 and 4 points yield 7 bounds
            // points.
            val allPointList = mPath?.steps?.flatMap {
                it.polyline
            }
            allPointList?.forEach {
                builder.include(LatLng(it.latitude, it.longitude))
            }
        }
        if (zoomStart) {
            startLL?.let { builder.include(LatLng(it.latitude, it.longitude)) }
        }
        if (zoomEnd) {
            endLL?.let { builder.include(LatLng(it.latitude, it.longitude)) }
        }
        // The SDK method takes padding as left, right, top, bottom, which differs from
        // setPadding's left, top, right, bottom order.
        return CameraUpdateFactory.newLatLngBoundsRect(builder.build(),
                paddingLeft, paddingRight, paddingTop, paddingBottom)
    }

    override fun getPolylineOptions(): PolylineOptions? {
        return mPath?.let {
            val options = PolylineOptions().width(mLineWidth)
            if (textureRes != 0) {
                options.setCustomTexture(BitmapDescriptorFactory.fromResource(textureRes))
            } else {
                options.color(if (mColor == 0) Color.BLUE else mColor)
            }
            it.steps?.flatMap {
                it.polyline
            }?.forEach {
                options.add(LatLng(it.latitude, it.longitude))
            }
            options
        }
    }

    /**
     * Shared builder for both end markers, so the same anchor applies to the start and end icons.
     */
    private fun startEnd(data: LL, @DrawableRes icon: Int): MarkerOptions {
        return MarkerOptions().position(LatLng(data.latitude, data.longitude))
                .anchor(mAnchorU, mAnchorV)
                .icon(BitmapDescriptorFactory.fromResource(icon))
    }

    /**
     * Clears the stored path and endpoints before the base removes the map objects. A later
     * addToMap therefore draws nothing until the setters are called again.
     */
    override fun removeFromMap() {
        mPath = null
        startLL = null
        endLL = null
        super.removeFromMap()
    }
}
