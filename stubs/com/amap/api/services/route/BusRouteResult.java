// Stand-in for AMap's com.amap.api.services.route.BusRouteResult (search SDK: a server, not here). Written from its callers.
package com.amap.api.services.route;

public class BusRouteResult {
}
