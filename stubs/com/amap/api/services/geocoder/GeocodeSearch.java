// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeSearch (search SDK: a server, not here). Written from its callers.
// Reverse geocoding answers with the nearest place of places.json.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Place;

import java.util.Collections;
import java.util.Comparator;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        mainHandler.post(() -> {
            // Picks the nearest place at any distance and always reports success, whereas AMap
            // searches within the query radius and can return error codes.
            Place nearest = Collections.min(Place.all(), Comparator.comparingDouble(p -> p.distanceTo(query.getPoint())));
            listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(nearest)), AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
