/*
 * Moves an image marker smoothly along positions that arrive one at a time. update buffers each
 * position. When no move is running and at least two positions are buffered, it hands the buffered
 * run to a SmoothMoveMarker and keeps only the run's last point as the start of the next run. The
 * marker reports progress through move, which clears isMoving when the reported distance reaches
 * zero, so the next update can start a new run. removeFromMap sets isMoving so that later updates
 * never start a move.
 */
package com.garvoza.sdk.devkit.lbs.overlay

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.utils.SpatialRelationUtil
import com.amap.api.maps.utils.overlay.SmoothMoveMarker
import com.garvoza.sdk.devkit.util.UIDisplayHelper

class MoverOverlay @JvmOverloads constructor(context: Context, map: AMap, resId: Int,
                                             width: Int = 18, height: Int = 35):
        SmoothMoveMarker.MoveListener {

    private val DURATION = 2
    private var smoothMarker = SmoothMoveMarker(map)
    private val points = arrayListOf<LatLng>()
    private var isMoving  = false

    /**
     * A distance of zero or less marks the current run as finished. Until then, update only
     * buffers points.
     */
    override fun move(distance: Double) {
        if (distance <= 0) {
            isMoving = false
        }
    }

    init {
        val view = ImageView(context)
                .apply {
                    layoutParams = ViewGroup.LayoutParams(
                            UIDisplayHelper.dp2px(context, width),
                            UIDisplayHelper.dp2px(context, height))
                    setImageResource(resId)
                }
        // The icon is an ImageView sized by converting width and height from dp, so the defaults
        // give an 18 by 35 dp marker.
        smoothMarker.setDescriptor(BitmapDescriptorFactory.fromView(view))
        smoothMarker.setMoveListener(this)
    }

    fun showInfoWindow() {
        // A null marker yields null, which is not false, so nothing happens before the marker
        // exists or while its window is already open.
        if (smoothMarker.marker?.isInfoWindowShown == false) {
            smoothMarker.marker?.apply {
                isInfoWindowEnable = true
                `object` = MoverOverlay::class.java.name
                isClickable = false
            }
            smoothMarker.marker?.showInfoWindow()
        }
    }

    fun hideInfoWindow(){
        smoothMarker.marker?.hideInfoWindow()
    }

    fun update(latitude: Double, longitude: Double) {
        val point = LatLng(latitude, longitude)
        points.add(point)

        // The first update only buffers a point. The second starts a move over both points, unless
        // a run is still in progress.
        if (!isMoving && points.size >= 2) {
            val pivot = points[0]

            SpatialRelationUtil.calShortestDistancePoint(points, pivot)?.let {
                // The returned pair's first value is an index. The point at that index is replaced
                // by the pivot, and the run starts there. If fewer than two points remain from
                // that index, the buffer is kept for a later update.
                points[it.first] = pivot
                val subList = points.subList(it.first, points.size)
                if(subList.size<2){
                    return
                }
                isMoving = true
                smoothMarker.setPoints(subList)
                // The duration scales with the buffered count. For example, three points give 3 *
                // DURATION = 6.
                smoothMarker.setTotalDuration(points.size * DURATION)
                smoothMarker.startSmoothMove()
                // Keeping only the last point makes the next run begin where this one ends.
                points.apply {
                    val last = get(size - 1)
                    clear()
                    add(last)
                }
            }
        }
    }

    fun removeFromMap() {
        isMoving = true
        smoothMarker.marker?.hideInfoWindow()
        smoothMarker.marker?.remove()
    }
}
