// Stand-in for AMap's com.amap.api.services.poisearch.PoiSearch (search SDK: a server, not here). Written from its callers.
// Searches places.json: keyword (in name, address or region), type codes, city or a circle around a point, paged.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        mainHandler.post(() -> {
            List<Place> found = new ArrayList<>();
            for (Place place : Place.all()) {
                if (query.matches(place) && (bound == null || place.distanceTo(bound.center) <= bound.radius)) {
                    found.add(place);
                }
            }
            if (bound != null && bound.distanceSort) {
                found.sort(Comparator.comparingDouble(p -> p.distanceTo(bound.center)));
            }
            ArrayList<PoiItem> page = new ArrayList<>();
            int from = (Math.max(query.getPageNum(), 1) - 1) * query.getPageSize();
            for (int i = from; i < Math.min(found.size(), from + query.getPageSize()); i++) {
                page.add(new PoiItem(found.get(i)));
            }
            // The code is always success, and results stay in places.json order unless the bound
            // asks for distance order; AMap's server ranks results and reports errors with other
            // codes.
            listener.onPoiSearched(new PoiResult(page), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;
        private boolean cityLimit;
        private boolean distanceSort = true;

        /** category: AMap type codes separated by '|' ("050000" takes every 05xxxx); keyword and city may be "". */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        boolean matches(Place place) {
            // Without city limit the city is ignored here, whereas AMap still favours results in
            // that city; the keyword is a plain substring of province, city, district, address and
            // name joined together.
            return (keyword.isEmpty() || (place.province + place.city + place.district + place.address + place.name).contains(keyword))
                    && (category == null || category.isEmpty() || hasType(place.typecode))
                    && (city.isEmpty() || !cityLimit || place.inCity(city));
        }

        private boolean hasType(String typecode) {
            for (String code : category.split("\\|")) {
                if (typecode.startsWith(code.trim().replaceAll("(00)+$", ""))) {
                    return true;
                }
            }
            return false;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1; 0 is taken as the first page too. */
        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radius, boolean isDistanceSort) {
            this.center = center;
            this.radius = radius;
            distanceSort = isDistanceSort;
        }
    }
}
