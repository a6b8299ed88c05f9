// Stand-in for AMap's com.amap.api.maps.model.Polyline (3D map SDK not usable here: native renderer). Written from its callers.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is drawn; remove only drops this polyline from the map's list.
 */
public final class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final BitmapDescriptor customTexture;
    private boolean visible = true;

    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
        customTexture = options.customTexture;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        owner.remove(this);
    }
}
