// Stand-in for AMap's com.amap.api.services.route.WalkRouteResult (search SDK: a server, not here). Written from its callers.
package com.amap.api.services.route;

public class WalkRouteResult {
}
