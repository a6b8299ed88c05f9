// Stand-in for AMap's com.amap.api.services.geocoder.RegeocodeAddress (search SDK: a server, not here). Written from its callers.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.Place;

public class RegeocodeAddress {
    private final Place place;

    RegeocodeAddress(Place place) {
        this.place = place;
    }

    public String getFormatAddress() {
        return place.province + getCity() + place.district + place.address + place.name;
    }

    public String getProvince() {
        return place.province;
    }

    /** Empty for the municipalities (北京, 上海 ...), whose city is the province. */
    public String getCity() {
        return place.city.equals(place.province) ? "" : place.city;
    }

    public String getDistrict() {
        return place.district;
    }

    /**
     * Always empty here; AMap returns the township name.
     */
    public String getTownship() {
        return "";
    }

    public String getCityCode() {
        return place.cityCode;
    }

    public String getAdCode() {
        return place.adCode;
    }
}
