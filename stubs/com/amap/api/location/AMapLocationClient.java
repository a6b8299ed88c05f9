// Stand-in for AMap's com.amap.api.location.AMapLocationClient (location SDK: a device, not here). Written from its callers.
// The device's position is read from the system property stub.location = "lat,lng,city,cityCode,adCode,address".
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The privacy flags are stored but never checked, so locating works without consent, unlike the
 * AMap SDK, which refuses to locate until privacy show and agree are both set; the context passed
 * to the constructor is ignored.
 */
public class AMapLocationClient {
    private static final String PROPERTY = "stub.location";
    // province (…省/自治区/市), then city (…市), then district (…区/县), then the street part
    private static final Pattern REGION = Pattern.compile("^(.+?(?:省|自治区))?(.+?市)?(.+?[区县])?(.*)$");
    private static boolean privacyShow;
    private static boolean privacyAgree;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable report = this::report;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShow = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgree = isAgree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        mainHandler.removeCallbacks(report);
        mainHandler.post(report);
    }

    public void onDestroy() {
        mainHandler.removeCallbacks(report);
    }

    private void report() {
        if (!option.isOnceLocation()) {
            mainHandler.postDelayed(report, option.getInterval());
        }
        if (listener != null) {
            listener.onLocationChanged(locate());
        }
    }

    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().isEmpty()) {
            location.errorCode = 13;
            location.errorInfo = "定位失败，没有可用的位置 (system property " + PROPERTY + " not set)";
            return location;
        }
        String[] fields = value.split(",", 6);
        location.setLatitude(Double.parseDouble(fields[0].trim()));
        location.setLongitude(Double.parseDouble(fields[1].trim()));
        location.city = fields[2];
        location.cityCode = fields[3];
        location.adCode = fields[4];
        location.address = fields[5];
        Matcher region = REGION.matcher(location.address);
        region.matches();
        location.province = region.group(1) != null ? region.group(1) : region.group(2) != null ? region.group(2) : "";
        location.poiName = region.group(4);
        return location;
    }
}
