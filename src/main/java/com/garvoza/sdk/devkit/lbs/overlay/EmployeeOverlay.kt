/*
 * Places one marker per stored coordinate on an AMap. All markers share a single icon rendered
 * from an ImageView of the given drawable at width x height dp. setPoints only replaces the stored
 * list; the markers change only on the next removeFromMap and addToMap.
 */
package com.garvoza.sdk.devkit.lbs.overlay

import android.content.Context
import androidx.annotation.DrawableRes
import android.view.ViewGroup
import android.widget.ImageView

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.garvoza.sdk.devkit.util.UIDisplayHelper

import java.util.ArrayList

class EmployeeOverlay(
        val context: Context,
        val map: AMap,
        @DrawableRes private val resId: Int,
        val width: Int = 22,
        val height: Int = 23) : Overlay {

    private val points = ArrayList<LatLng>()
    private val markers = ArrayList<Marker>()
    private var mAnchorU = .5f
    private var mAnchorV = 1.0f

    /**
     * A null list leaves the overlay with no points.
     */
    fun setPoints(list: List<LatLng>?) {
        points.clear()
        list?.let { points.addAll(it) }
    }

    fun setAnchor(anchorU: Float, anchorV: Float) {
        mAnchorU = anchorU;
        mAnchorV = anchorV;
    }

    override fun removeFromMap() {
        markers.forEach {
            it.remove()
            // Each marker is removed and destroyed, then the list is emptied, so setVisible and a
            // second removeFromMap have nothing to act on.
            it.destroy()
        }
        markers.clear()
    }

    override fun addToMap() {
        // The default 22 x 23 dp are converted to pixels for the icon view's layout size.
        val width = UIDisplayHelper.dp2px(context, width)
        val height = UIDisplayHelper.dp2px(context, height)
        val customIcon = ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(width, height)
            setImageResource(resId)
        }
        val descriptor = BitmapDescriptorFactory.fromView(customIcon)
        points.forEach {
            markers += map.addMarker(MarkerOptions().position(it)
                    .anchor(mAnchorU, mAnchorV)
                    .icon(descriptor))
        }
    }

    override fun setVisible(visible: Boolean) {
        markers.forEach { it.isVisible = visible }
    }

    override fun zoomToSpan() {

    }
}
