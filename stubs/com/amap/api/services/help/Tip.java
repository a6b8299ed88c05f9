// Stand-in for AMap's com.amap.api.services.help.Tip (search SDK: a server, not here). Written from its callers.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;

public class Tip {
    private final Place place;

    Tip(Place place) {
        this.place = place;
    }

    public LatLonPoint getPoint() {
        return place.point();
    }

    public String getName() {
        return place.name;
    }

    public String getAddress() {
        return place.address;
    }

    public String getAdcode() {
        return place.adCode;
    }
}
