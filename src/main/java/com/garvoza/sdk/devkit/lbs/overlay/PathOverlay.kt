/*
 * Draws a recorded track as a polyline, with optional start and end markers, by overriding
 * AbsRouteOverlay's option getters. The setters only store values. The getters read them whenever
 * marker, polyline or camera options are built, so settings changed afterwards apply the next time
 * those options are requested. removeFromMap clears the path and endpoints before handing off to
 * the base class.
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
import com.garvoza.sdk.devkit.lbs.LL

/**
 * 轨迹
 *
 */
class PathOverlay(map: AMap) : AbsRouteOverlay(map) {

    private val mPath = ArrayList<LL>()

    private var startLL: LL? = null
    private var startResId: Int = 0
    private var endLL: LL? = null
    private var endResId: Int = 0

    private var paddingLeft = 0
    private var paddingRight = 0
    private var paddingTop = 0
    private var paddingBottom = 0

    /**
     * Zero means no color was chosen, and getPolylineOptions then falls back to blue.
     */
    @ColorInt
    private var mColor: Int = 0
    private var textureRes : Int = 0
    private var mLineWidth: Float = 30f

    /**
     * The defaults 0.5 and 1 place the bottom centre of the endpoint icon on its coordinate.
     */
    private var mAnchorU = 0.5f
    private var mAnchorV = 1f

    fun setStart(ll: LL?, @DrawableRes resourceId: Int) {
        startLL = ll
        startResId = resourceId
    }

    fun setEnd(ll: LL?, @DrawableRes resourceId: Int) {
        endLL = ll
        endResId = resourceId
    }


    /**
     * A null path leaves the track empty rather than keeping the previous points.
     */
    fun setPath(path: List<LL>?) {
        mPath.clear()
        if (path != null) {
            mPath.addAll(path)
        }
    }

    fun setColor(@ColorInt colorRes: Int) {
        mColor = colorRes
    }

    fun setTexture(@DrawableRes textureRes: Int){
        this.textureRes = textureRes
    }

    @JvmOverloads
    fun setPadding(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        paddingLeft = left
        paddingTop = top
        paddingRight = right
        paddingBottom = bottom
    }

    fun setLineWidth(width: Float) {
        mLineWidth = width
    }

    fun setAnchor(anchorU: Float, anchorV: Float) {
        mAnchorU = anchorU
        mAnchorV = anchorV
    }

    /**
     * A null start point produces no marker. run is only reached when startLL is set.
     */
    override fun getStartMarkerOptions(): MarkerOptions? {
        return startLL?.run { startEnd(this, startResId) }
    }

    override fun getEndMarkerOptions(): MarkerOptions? {
        return endLL?.run { startEnd(this, endResId) }
    }

    private fun startEnd(ll: LL, @DrawableRes resourceId: Int): MarkerOptions {
        return MarkerOptions()
            .position(LatLng(ll.latitude, ll.longitude))
            .anchor(mAnchorU, mAnchorV)
            .icon(BitmapDescriptorFactory.fromResource(resourceId))
    }

    /**
     * The bounds cover every path point plus the start and end markers, so the zoomed camera shows
     * the whole route including endpoints set apart from the path.
     */
    override fun getZoomCameraUpdate(): CameraUpdate {
        val builder = LatLngBounds.Builder()
        mPath.forEach { ll -> builder.include(LatLng(ll.latitude, ll.longitude)) }
        startLL?.let {
            builder.include(LatLng(it.latitude, it.longitude))
        }
        endLL?.let {
            builder.include(LatLng(it.latitude, it.longitude))
        }
        return CameraUpdateFactory.newLatLngBoundsRect(builder.build(), paddingLeft, paddingRight, paddingTop, paddingBottom)
    }

    override fun getPolylineOptions(): PolylineOptions {
        val options = PolylineOptions()
                .width(mLineWidth)
        // A texture takes precedence over the color, so setColor has no effect once a nonzero
        // texture is set.
        if(textureRes != 0){
            options.setCustomTexture(BitmapDescriptorFactory.fromResource(textureRes))
        }else {
            options.color(if (mColor == 0) Color.BLUE else mColor)
        }
        mPath.forEach { ll -> options.add(LatLng(ll.latitude, ll.longitude)) }
        return options
    }

    /**
     * The state is cleared first, so a later rebuild starts from an empty track without endpoints.
     */
    override fun removeFromMap() {
        mPath.clear()
        startLL = null
        endLL = null
        super.removeFromMap()
    }
}
