// Stand-in for AMap's com.amap.api.services.route.RouteSearch (search SDK: a server, not here). Written from its callers.
// A drive route is the straight line from start to end, a point every STEP_METRES, driven at AVERAGE_SPEED.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
    private static final double STEP_METRES = 200;
    private static final double AVERAGE_SPEED = 30 / 3.6; // m/s

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int code);

        void onDriveRouteSearched(DriveRouteResult result, int code);

        void onWalkRouteSearched(WalkRouteResult result, int code);

        void onRideRouteSearched(RideRouteResult result, int code);
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        mainHandler.post(() -> {
            LatLonPoint from = query.fromAndTo.from;
            LatLonPoint to = query.fromAndTo.to;
            float distance = AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                    new LatLng(to.getLatitude(), to.getLongitude()));
            int segments = Math.max(1, (int) Math.ceil(distance / STEP_METRES));
            List<LatLonPoint> polyline = new ArrayList<>();
            for (int i = 0; i <= segments; i++) {
                double t = (double) i / segments;
                polyline.add(new LatLonPoint(from.getLatitude() + t * (to.getLatitude() - from.getLatitude()),
                        from.getLongitude() + t * (to.getLongitude() - from.getLongitude())));
            }
            long duration = Math.round(distance / AVERAGE_SPEED);
            DriveStep step = new DriveStep(polyline, distance, duration);
            DrivePath path = new DrivePath(distance, duration, Collections.singletonList(step));
            // Always one path of one step with the success code; AMap returns road-following paths
            // split into many steps and can report error codes.
            listener.onDriveRouteSearched(new DriveRouteResult(Collections.singletonList(path)), AMapException.CODE_AMAP_SUCCESS);
        });
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            // Mode, waypoints, avoid areas and the avoid road are dropped, so none of them shapes
            // the route as they do in AMap.
            this.fromAndTo = fromAndTo;
        }
    }
}
