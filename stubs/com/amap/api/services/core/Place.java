// Not an AMap class: the data behind the search stand-ins (AMap's search server is not here), one entry of
// com/amap/api/services/places.json, loaded once from the classpath.
package com.amap.api.services.core;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public final class Place {
    private static List<Place> all;

    public String name;
    public String address;
    public String typecode;
    public String province;
    public String city;
    public String district;
    public String cityCode;
    public String adCode;
    public double lat;
    public double lng;

    public static synchronized List<Place> all() {
        if (all == null) {
            try (Reader reader = new InputStreamReader(
                    Place.class.getResourceAsStream("/com/amap/api/services/places.json"), StandardCharsets.UTF_8)) {
                all = Arrays.asList(new Gson().fromJson(reader, Place[].class));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return all;
    }

    public LatLonPoint point() {
        return new LatLonPoint(lat, lng);
    }

    public float distanceTo(LatLonPoint point) {
        return AMapUtils.calculateLineDistance(new LatLng(lat, lng), new LatLng(point.getLatitude(), point.getLongitude()));
    }

    /** city is a city name ("杭州", "杭州市"), a city code ("0571") or an adcode ("330106"). */
    public boolean inCity(String city) {
        return this.city.contains(city) || city.equals(cityCode) || city.equals(adCode);
    }
}
