// Stand-in for AMap's com.amap.api.services.help.Inputtips (search SDK: a server, not here). Written from its callers.
// Tips are the places of places.json whose name or address contains the keyword.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Place;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int code);
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        mainHandler.post(() -> {
            List<Tip> tips = new ArrayList<>();
            String keyword = query.keyword.trim();
            String city = query.city.trim();
            boolean limit = query.getCityLimit() && !city.isEmpty();
            for (Place place : Place.all()) {
                // Tips are plain substring matches in places.json order and always come with
                // success, whereas AMap's server ranks tips and can report error codes.
                if (!keyword.isEmpty() && (place.name.contains(keyword) || place.address.contains(keyword))
                        && (!limit || place.inCity(city))) {
                    tips.add(new Tip(place));
                }
            }
            listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
        });
    }
}
