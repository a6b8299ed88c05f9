// Stand-in for AMap's com.amap.api.maps.model.Circle (3D map SDK not usable here: native renderer). Written from its callers.
package com.amap.api.maps.model;

import java.util.List;

/**
 * Nothing is drawn; remove only drops this circle from the map's list.
 */
public final class Circle {
    private final List<Circle> owner;
    private final LatLng center;
    private final float strokeWidth;
    private int fillColor;
    private double radius;

    public Circle(List<Circle> owner, CircleOptions options) {
        this.owner = owner;
        center = options.center;
        strokeWidth = options.strokeWidth;
        fillColor = options.fillColor;
        radius = options.radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void remove() {
        owner.remove(this);
    }
}
