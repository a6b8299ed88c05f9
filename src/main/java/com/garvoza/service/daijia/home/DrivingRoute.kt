/*
 * Holds a route's start and end points and the AMap DrivePath between them. All three fields start
 * as null.
 */
package com.garvoza.service.daijia.home

import com.amap.api.services.route.DrivePath
import com.garvoza.sdk.devkit.lbs.LL

class DrivingRoute {
    internal var start: LL?=null
    internal var end: LL?=null

    internal var path:DrivePath? = null
}
