// Stand-in for AMap's com.amap.api.location.AMapLocation (location SDK: a device, not here). Written from its callers.
package com.amap.api.location;

import android.location.Location;

/**
 * getAoiName always returns an empty string here, unlike AMap's SDK, which gives the
 * area-of-interest name.
 */
public class AMapLocation extends Location {
    int errorCode;
    String errorInfo = "success";
    String province = "";
    String city = "";
    String cityCode = "";
    String adCode = "";
    String address = "";
    String poiName = "";

    AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }

    public String getAoiName() {
        return "";
    }
}
