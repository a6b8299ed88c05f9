// Stand-in for AMap's com.amap.api.maps.model.CameraPosition (3D map SDK not usable here: native renderer). Written from its callers.
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
