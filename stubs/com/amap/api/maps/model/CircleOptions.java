// Stand-in for AMap's com.amap.api.maps.model.CircleOptions (3D map SDK not usable here: native renderer). Written from its callers.
package com.amap.api.maps.model;

public final class CircleOptions {
    LatLng center;
    int fillColor;
    double radius;
    float strokeWidth = 10f;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
