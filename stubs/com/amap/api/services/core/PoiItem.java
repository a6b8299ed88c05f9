// Stand-in for AMap's com.amap.api.services.core.PoiItem (search SDK: a server, not here). Written from its callers.
package com.amap.api.services.core;

public class PoiItem {
    private final Place place;

    public PoiItem(Place place) {
        this.place = place;
    }

    public LatLonPoint getLatLonPoint() {
        return place.point();
    }

    public String getTitle() {
        return place.name;
    }

    public String getSnippet() {
        return place.address;
    }

    public String getAdCode() {
        return place.adCode;
    }

    public String getCityCode() {
        return place.cityCode;
    }

    public String getCityName() {
        return place.city;
    }
}
