// Stand-in for AMap's com.amap.api.maps.AMap (3D map SDK not usable here: native renderer). Written from its callers.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * animateCamera jumps at once, like moveCamera, unlike the AMap SDK, which animates the move.
 * Nothing is drawn: markers, polylines and circles only sit in lists that their own remove calls
 * empty, and the map type and my-location flag are just stored.
 */
public final class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    private static final int TILE = 256;

    private final View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;

    AMap(View view) {
        this.view = view;
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(circles, options);
        circles.add(circle);
        return circle;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Moves at once; the listener hears about it on the main looper, as after a real map move. */
    public void moveCamera(CameraUpdate update) {
        CameraPosition position = update.bounds != null ? fit(update) : new CameraPosition(
                update.target != null ? update.target : camera.target,
                Float.isNaN(update.zoom) ? camera.zoom : update.zoom);
        camera = position;
        mainHandler.post(() -> {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(position);
                cameraChangeListener.onCameraChangeFinish(position);
            }
        });
    }

    // Web-Mercator fit of the bounds into the view less the padding (x, y as world fractions).
    private CameraPosition fit(CameraUpdate u) {
        LatLngBounds b = u.bounds;
        double width = Math.max(1, view.getWidth() - u.left - u.right);
        double height = Math.max(1, view.getHeight() - u.top - u.bottom);
        double north = mercatorY(b.northeast.latitude);
        double south = mercatorY(b.southwest.latitude);
        double spanX = (b.northeast.longitude - b.southwest.longitude) / 360;
        double zoom = Math.min(log2(width / TILE / spanX), log2(height / TILE / (north - south)));
        zoom = Math.max(3, Math.min(20, zoom));
        double scale = TILE * Math.pow(2, zoom);
        double y = (north + south) / 2 - (u.bottom - u.top) / 2.0 / scale;
        double lng = (b.northeast.longitude + b.southwest.longitude) / 2 + (u.right - u.left) / 2.0 / scale * 360;
        return new CameraPosition(new LatLng(Math.toDegrees(Math.atan(Math.sinh(2 * Math.PI * y))), lng), (float) zoom);
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) / (2 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
