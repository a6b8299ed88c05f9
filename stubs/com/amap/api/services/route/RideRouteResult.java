// Stand-in for AMap's com.amap.api.services.route.RideRouteResult (search SDK: a server, not here). Written from its callers.
package com.amap.api.services.route;

public class RideRouteResult {
}
