// Stand-in for AMap's com.amap.api.location.AMapLocationListener (location SDK: a device, not here). Written from its callers.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
