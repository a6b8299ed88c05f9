/*
 * Tracks a running order for the driver and draws its route. calculateRouteIfNecessary picks the
 * pickup point or the destination as target and starts an asynchronous drive route search.
 * onDriveRouteSearched takes the first path, adds the order's endpoints and posts it to routeRes.
 * The order field must be set first, since both steps do nothing while it is null.
 */
package com.garvoza.service.daijia.order

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.repository.pojo.MyPhone
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.sdk.repository.pojo.RunningInfo
import com.garvoza.service.daijia.home.DrivingRoute

class RunViewModel(application: Application) : BaseViewModel(application), RouteSearch.OnRouteSearchListener {
    internal val routeRes = MutableLiveData<DrivingRoute>()
    internal val myPhone = MutableLiveData<MyPhone>()
    private val mModel = OrderModel()
    private val routeSearch = RouteSearch(getApplication())

    init {
        // Registering this object as listener sends every drive result back to
        // onDriveRouteSearched.
        routeSearch.setRouteSearchListener(this)
    }

    internal var order: Order? = null

    override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult?, code: Int) {
        if (driveRouteResult == null) {
            return
        }
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult.paths?.size ?: 0 > 0) {
                val path = driveRouteResult.paths[0] ?: return
                val route = DrivingRoute()
                route.path = path
                order?.let { order ->
                    route.start = LL(order.bookLat, order.bookLng)
                    // A zero latitude or longitude means there is no destination, so end stays
                    // null.
                    route.end = if (order.destinationLat == 0.0 || order.destinationLng == 0.0) null else LL(order.destinationLat, order.destinationLng)
                }
                routeRes.value = route

            }
        }
    }

    /**
     * True only when the order and info both exist, their ids match and the status lies strictly
     * between 5 and 30, so status 5 or 30 gives false.
     */
    internal fun checkOrder(info: RunningInfo?): Boolean {
        return order?.let { order ->
            info?.let { info ->
                info.orderid == order.id && order.status < 30 && order.status > 5
            }
        } ?: false
    }

    /**
     * Position used for the last route request, kept to throttle new searches.
     */
    internal var lastEmployeeLL: LL? = null

    internal fun calculateRouteIfNecessary(latitude: Double, longitude: Double, isForce: Boolean = false) {
        order?.let { order ->

            if (lastEmployeeLL != null && !isForce) {
                // Unless forced, moves under 20 metres are ignored: a 15 m move returns here and
                // lastEmployeeLL stays unchanged.
                if (AMapUtils.calculateLineDistance(
                                LatLng(latitude, longitude),
                                LatLng(lastEmployeeLL!!.latitude, lastEmployeeLL!!.longitude)
                        ) < 20
                ) {
                    return
                }
            }
            // Statuses 10 and 15 route to the booking point; any other status routes to the
            // destination, and only if one is set.
            if (order.status == 10 || order.status == 15) {
                calculateRoute(latitude, longitude, order.bookLat, order.bookLng)
            } else {
                if (order.destinationLat != 0.0 && order.destinationLng != 0.0) {
                    calculateRoute(latitude, longitude, order.destinationLat, order.destinationLng)
                }
            }

            // Updated even when no search was started because the destination was zero.
            lastEmployeeLL = LL(latitude, longitude)
        }
    }

    override fun onWalkRouteSearched(p0: WalkRouteResult?, p1: Int) {
    }

    override fun onBusRouteSearched(p0: BusRouteResult?, p1: Int) {
    }

    override fun onRideRouteSearched(p0: RideRouteResult?, p1: Int) {
    }

    private fun calculateRoute(startLat: Double, startLng: Double, endLat: Double, endLng: Double) {
        val to = RouteSearch.FromAndTo(
                LatLonPoint(startLat, startLng),
                LatLonPoint(endLat, endLng)
        )

        // No waypoints or avoid areas are given.
        val query = RouteSearch.DriveRouteQuery(to, 2, null, null, "")
        routeSearch.calculateDriveRouteAsyn(query)
    }

    fun getLocalnumber(bind_id: String) {
        // On error the stack trace is printed and myPhone keeps its old value.
        mModel.getLocalNumber(bind_id).subscribe({ myPhone.value = it
            }) { it.printStackTrace()}
    }
}
