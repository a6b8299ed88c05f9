// Stand-in for AMap's com.amap.api.maps.CameraUpdate (3D map SDK not usable here: native renderer). Written from its callers.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int left;
    final int right;
    final int top;
    final int bottom;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int left, int right, int top, int bottom) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }
}
