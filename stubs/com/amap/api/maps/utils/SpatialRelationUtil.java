// Stand-in for AMap's com.amap.api.maps.utils.SpatialRelationUtil (3D map SDK not usable here: native renderer). Written from its callers.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.List;

public final class SpatialRelationUtil {

    /** The point of the polyline nearest to {@code point}, with the index of the segment it lies on. */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        Pair<Integer, LatLng> nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        double k = Math.cos(Math.toRadians(point.latitude));
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            double dx = (b.longitude - a.longitude) * k;
            double dy = b.latitude - a.latitude;
            double length = dx * dx + dy * dy;
            double t = length == 0 ? 0 : ((point.longitude - a.longitude) * k * dx + (point.latitude - a.latitude) * dy) / length;
            t = Math.max(0, Math.min(1, t));
            LatLng p = new LatLng(a.latitude + t * (b.latitude - a.latitude), a.longitude + t * (b.longitude - a.longitude));
            float distance = AMapUtils.calculateLineDistance(point, p);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = new Pair<>(i, p);
            }
        }
        return nearest;
    }
}
