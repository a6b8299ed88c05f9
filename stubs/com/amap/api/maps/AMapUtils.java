// Stand-in for AMap's com.amap.api.maps.AMapUtils (3D map SDK not usable here: native renderer). Written from its callers.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class AMapUtils {
    private static final double EARTH_RADIUS = 6371008.8;

    /** Great-circle (haversine) distance in metres; the one distance every stand-in uses. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.sqrt(h)));
    }
}
