/*
 * Base for route overlays. Subclasses supply start and end marker options, a polyline and a camera
 * update, and this class adds them to the AMap, toggles their visibility, animates the camera and
 * removes them. Any builder may return null, in which case that element is skipped. addToMap must
 * come first for setVisible to have anything to act on. removeFromMap drops the handles, so later
 * calls do nothing until the next addToMap.
 */
package com.garvoza.sdk.devkit.lbs.overlay

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions

/**
 * 路线相关的overlay
 */
abstract class AbsRouteOverlay(val map: AMap) : Overlay {

    private var isAdd = false;
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    private var polyline: Polyline? = null

    val isAddToMap: Boolean get() {
        return isAdd;
    }

    override fun removeFromMap() {
        startMarker?.remove()
        startMarker = null
        endMarker?.remove()
        endMarker = null
        polyline?.remove()
        polyline = null
        isAdd = false
    }

    /**
     * Marks the overlay as added before building anything, so isAddToMap is true even when every
     * builder returns null. The markers it adds are made non-clickable.
     */
    override fun addToMap() {
        isAdd = true;
        getStartMarkerOptions()?.let {
            startMarker = map.addMarker(it)
            startMarker?.setClickable(false)
        }
        getEndMarkerOptions()?.let {
            endMarker = map.addMarker(it)
            endMarker?.setClickable(false)
        }
        getPolylineOptions()?.let {
            polyline = map.addPolyline(it)
        }
    }

    override fun zoomToSpan() {
        getZoomCameraUpdate()?.let {
            map.animateCamera(it)
        }
    }

    override fun setVisible(visible: Boolean) {
        startMarker?.isVisible = visible
        endMarker?.isVisible = visible
        polyline?.isVisible = visible
    }

    /**
     * 起点的MarkerOptions
     */
    protected abstract fun getStartMarkerOptions(): MarkerOptions?

    /**
     * 终点的MarkerOptions
     */
    protected abstract fun getEndMarkerOptions(): MarkerOptions?

    /**
     * zoom
     */
    protected abstract fun getZoomCameraUpdate(): CameraUpdate?

    /**
     * polyline
     */
    protected abstract fun getPolylineOptions(): PolylineOptions?

}
