// Stand-in for AMap's com.amap.api.maps.utils.overlay.SmoothMoveMarker (3D map SDK not usable here: native renderer). Written from its callers.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {
    private static final long FRAME_MS = 40;

    private final AMap map;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LatLng> points = new ArrayList<>();
    private BitmapDescriptor descriptor;
    private Marker marker;
    private MoveListener moveListener;
    private long totalDurationMs = 10000;
    private long startTime;
    private double totalDistance;
    private final Runnable frame = this::frame;

    public interface MoveListener {
        void move(double distance);
    }

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) {
            marker.setIcon(descriptor);
        }
    }

    public void setMoveListener(MoveListener listener) {
        moveListener = listener;
    }

    public void setPoints(List<LatLng> list) {
        points.clear();
        points.addAll(list);
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions().icon(descriptor).anchor(0.5f, 0.5f).position(points.get(0)));
        } else {
            marker.setPosition(points.get(0));
        }
    }

    public void setTotalDuration(int seconds) {
        totalDurationMs = seconds * 1000L;
    }

    public Marker getMarker() {
        return marker;
    }

    public void startSmoothMove() {
        totalDistance = 0;
        for (int i = 0; i + 1 < points.size(); i++) {
            totalDistance += AMapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
        }
        startTime = SystemClock.uptimeMillis();
        mainHandler.removeCallbacks(frame);
        mainHandler.post(frame);
    }

    // Places the marker where it should be at this time, walking the points at an even speed.
    private void frame() {
        double fraction = Math.min(1, (SystemClock.uptimeMillis() - startTime) / (double) totalDurationMs);
        double left = fraction * totalDistance;
        LatLng position = points.get(points.size() - 1);
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(i + 1);
            double segment = AMapUtils.calculateLineDistance(a, b);
            if (left <= segment) {
                double t = segment == 0 ? 1 : left / segment;
                position = new LatLng(a.latitude + t * (b.latitude - a.latitude), a.longitude + t * (b.longitude - a.longitude));
                break;
            }
            left -= segment;
        }
        marker.setPosition(position);
        if (moveListener != null) {
            moveListener.move((1 - fraction) * totalDistance);
        }
        if (fraction < 1) {
            mainHandler.postDelayed(frame, FRAME_MS);
        }
    }
}
