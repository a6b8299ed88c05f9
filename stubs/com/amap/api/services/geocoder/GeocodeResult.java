// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeResult (search SDK: a server, not here). Written from its callers.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
