/*
 * Holds the state of a booking screen: pickup, destination, booking time, business type, user and
 * coupon. Setting both endpoints starts an asynchronous driving route search. The chosen path is
 * turned into distance, minutes and a JSON route that getPrice later sends with the cost query.
 * Price and coupon are published together as a Cost, and createOrder submits everything gathered
 * so far. Each network call runs through HomeModel and is registered with mRxManager, and most
 * results reach the UI through MutableLiveData fields.
 */
package com.garvoza.service.daijia.home

import android.app.Application
import android.os.Handler

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.google.gson.Gson
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.pojo.AppSetting
import com.garvoza.sdk.repository.pojo.Budget
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.sdk.repository.pojo.CreateOrderRes
import com.garvoza.sdk.repository.pojo.DJBusiness
import com.garvoza.sdk.repository.pojo.Employee

internal class HomeViewModel @Throws(AMapException::class) constructor(application: Application) : BaseViewModel(application),
    RouteSearch.OnRouteSearchListener {

    /**
     * distance is in kilometres and time in whole minutes, and map holds the serialized Route. All
     * three are set only by a successful drive search and read by getPrice.
     */
    private var distance = 0f
    private var time = 0
    private var map = ""
    private val routeSearch = RouteSearch(application)
    private val mModel = HomeModel()

    internal val mHandler = Handler()
    internal var coupon: Coupons.Coupon? = null
        set(value) {
            // Reassigning the coupon republishes a Cost with the current mFee, so the UI updates
            // without a new price query.
            field = value
            costRes.value = Cost().apply {
                budget = mFee
                coupon = value
            }
        }
    internal var user: User? = null
        set(value) {
            field = value
            // A non-null user triggers an asynchronous coupon check that updates haveCoupon later.
            value?.apply { checkCoupon(this.userId) }
        }
    internal var bookSite: XLocation? = null
        set(value) {
            field = value
            // Recalculates only when a destination already exists, so choosing the pickup first
            // does not search.
            if (desSite != null && value != null) calculateRoute()
        }
    internal var desSite: XLocation? = null
        set(value) {
            field = value
            // calculateRoute still returns early if bookSite is unset. Setting null, as resetData
            // does, leaves routeRes and the stored distance untouched.
            if (value != null) calculateRoute()
        }
    internal var mFee: Budget.Fee? = null
    internal var bookTime = 0L
    /**
     * bookTime is in milliseconds and is divided by 1000 before it is sent to the server.
     */
    fun setBookTime(time: Long) { bookTime = time }
    internal var businessType: DJBusiness.Item? = null
    internal var haveCoupon = false
    /**
     * Passed unchanged to createOrder.
     */
    var useReason = 1
        get() = field
        set(value) {
            field = value
        }

    init {
        // Drive search results arrive in onDriveRouteSearched.
        routeSearch.setRouteSearchListener(this)
    }

    override fun onDriveRouteSearched(driveRouteResult: DriveRouteResult, code: Int) {
        // Failed searches are ignored, so distance, time, map and routeRes keep their previous
        // values.
        if (code != AMapException.CODE_AMAP_SUCCESS) return
        val paths = driveRouteResult.paths
        if (paths != null && paths.size != 0) {
            // pick the shortest path; ties go to the faster one, then to the one with fewer steps
            var path = paths[0]
            // For example, two paths of 5000 m taking 600 s and 540 s resolve to the second one.
            for (i in 1 until paths.size) {
                if (paths[i].distance < path.distance) path = paths[i]
                else if (paths[i].distance == path.distance) {
                    if (paths[i].duration < path.duration) path = paths[i]
                    else if (paths[i].duration == path.duration
                        && paths[i].steps.size < path.steps.size
                    ) path = paths[i]
                }
            }
            val route = Route()
            route.distance = path.distance.toInt()
            route.duration = path.duration.toInt()
            val builder = StringBuilder()
            path.steps?.forEach {
                // The builder is cleared for each step, so each polyLine holds only that step's
                // points, as "lng,lat;" pairs with a trailing semicolon.
                builder.delete(0, builder.length)
                val polyline = it.polyline
                val step = Route.Step()
                for (i in polyline.indices) {
                    step.distance = it.distance.toInt()
                    step.duration = it.duration.toInt()
                    builder.append(polyline[i].longitude)
                    builder.append(",")
                    builder.append(polyline[i].latitude)
                    builder.append(";")
                    step.polyLine = builder.toString()
                }
                route.steps.add(step)
            }
            // This JSON is the map argument of getCost.
            map = Gson().toJson(route)
            // For example, 12345 m and 1790 s become 12.345 km and 29 minutes, because the
            // division truncates.
            distance = path.distance / 1000
            time = (path.duration / 60).toInt()
            val route2Display = DrivingRoute()
            route2Display.path = path
            bookSite?.apply { route2Display.start = LL(this.latitude, this.longitude) }
            desSite?.apply { route2Display.end = LL(this.latitude, this.longitude) }
            // Publishes the chosen path with its endpoints for drawing.
            routeRes.value = route2Display
        }

    }

    /**
     * Only drive queries are issued, so the other callbacks do nothing.
     */
    override fun onBusRouteSearched(busRouteResult: BusRouteResult?, code: Int) {

    }

    override fun onWalkRouteSearched(walkRouteResult: WalkRouteResult?, code: Int) {

    }

    override fun onRideRouteSearched(rideRouteResult: RideRouteResult?, code: Int) {

    }

    /**
     * Clears the trip but keeps the pickup, business type and user, then re-runs the coupon check.
     * mFee is cleared before coupon, so the Cost published by the coupon setter has no budget.
     */
    internal fun resetData() {
        bookTime = 0
        distance = 0f
        time = 0
        desSite = null
        mFee = null
        coupon = null
        user?.apply { checkCoupon(this.userId) }
    }

    fun getUser(): LiveData<User> = AppDatabase.getInstance().userDao().getUser()

    private fun calculateRoute() {
        if (bookSite == null || desSite == null) return
        val point = LatLonPoint(bookSite!!.latitude, bookSite!!.longitude)
        val point1 = LatLonPoint(desSite!!.latitude, desSite!!.longitude)
        val fromAndTo = RouteSearch.FromAndTo(point, point1)
        // Runs asynchronously, and its result comes back through the listener registered in init.
        val query = RouteSearch.DriveRouteQuery(fromAndTo, 10, null, null, "")
        routeSearch.calculateDriveRouteAsyn(query)
    }

    fun getAppSetting() {
        // Errors are only printed, and appSetting keeps its last value.
        mRxManager.add(mModel.getAppSetting().subscribe({ appSetting.value = it }, { it.printStackTrace() }))
    }

    private fun checkCoupon(passengerId: Long) {
        // haveCoupon becomes true only when the returned list is non-empty, and an error leaves it
        // as it was.
        mRxManager.add(mModel.checkCoupon(passengerId).subscribe({ haveCoupon = !it.couponList.isNullOrEmpty() }, { it.printStackTrace() }))
    }

    internal fun queryBusiness(business: String, companyId: Long) {

        // On failure it retries every 5 seconds, with no limit. onCleared drops any pending retry.
        mRxManager.add(mModel.queryBusiness(business, companyId).subscribe({ businessList.value = it.items },
            {
                it.printStackTrace()
                mHandler.postDelayed({
                    queryBusiness(business, companyId)
                }, 5000)
            }))
    }

    /**
     * Does nothing unless a business type and pickup are set, but the destination may be null. A
     * blank orderTime or the literal below means an immediate order (ordered 0). Otherwise the
     * text is parsed with the pattern shown and ordered is 1.
     */
    internal fun createOrder(orderPhone: String?, num: Int, orderTime: String) {

        var ordered = 0
        if (businessType != null && bookSite != null) {
            if (orderTime.isBlank() || orderTime == "现在出发") {
                bookTime = System.currentTimeMillis()
            } else {
                ordered = 1
                bookTime = CommonUtil.parseDate(orderTime, "yyyy年MM月dd日HH点mm分")
            }

            // Without a fetched fee, a total of 0 is sent.
            val costTotal = mFee?.let { it.total } ?: 0F
            val couponId = coupon?.let { it.couponId }
            // Set to 1 here and back to 2 on both success and failure.
            loadingStatus.value = 1
            mRxManager.add(
                mModel.createOrder(
                    bookSite!!,
                    desSite,
                    businessType!!.id,
                    bookTime / 1000,
                    costTotal,
                    couponId,
                    num,
                    orderPhone,
                    user?.qiyeId,
                    user?.qiyeYouhuiMoney,
                    useReason,
                    ordered
                ).subscribe(
                    {
                        loadingStatus.value = 2
                        createOrderResult.value = it.ids

                    },
                    {
                        it.printStackTrace()
                        loadingStatus.value = 2
                        val errCode = NetDataUtil.errorCode(it)
                        // Error code 2000 carries a CreateOrderRes, and its payOrderTotal goes to
                        // notPayNum instead of a toast.
                        if (errCode == 2000) {
                            val data = (it as? NetException)?._data
                            (data as? CreateOrderRes)?.let { res -> notPayNum.value = res.payOrderTotal }
                        } else {
                            Toastly.e(NetDataUtil.message(it))
                        }
                    }
                ))
        }
    }

    /**
     * Requires a business type and a set bookSite. It prices with whatever distance, time and map
     * the last successful route left, or their initial values if no route has arrived.
     */
    internal fun getPrice(isBookOrder: Boolean) {
        if(businessType == null) return
        if (bookTime <= 0) {
            // The current time is stored back into bookTime, so later calls reuse it until
            // resetData clears it.
            bookTime = System.currentTimeMillis()
        }

        mRxManager.add(
            mModel.getCost(
                distance,
                time,
                bookTime / 1000,
                businessType!!.id,
                bookSite!!.longitude,
                bookSite!!.latitude,
                map,
                isBookOrder
            ).subscribe(
                {
                    mFee = it.fee
                    costRes.value = Cost().apply {
                        budget = mFee
                        coupon = this@HomeViewModel.coupon
                    }
                }, {
                    it.printStackTrace()
                    // The fee is cleared but costRes is not republished, so the UI keeps showing
                    // the previous Cost.
                    mFee = null
                })
        )
    }

    internal fun queryEmployee(ll: LL) {
        mRxManager.add(mModel.queryEmployee(ll.latitude, ll.longitude)
            .subscribe({ employees.value = it.employees?.filter { employee-> employee.status == 10 } }, { it.printStackTrace() }))
    }

    internal val employees = MutableLiveData<List<Employee>>()
    internal val costRes = MutableLiveData<Cost>()
    internal val businessList = MutableLiveData<List<DJBusiness.Item>>()
    internal val notPayNum = MutableLiveData<Int>()
    internal val createOrderResult = MutableLiveData<LongArray>()
    internal val loadingStatus = MutableLiveData<Int>() // 1 loading, 2 loaded
    internal val appSetting = MutableLiveData<AppSetting>()
    internal val routeRes = MutableLiveData<DrivingRoute>()


    override fun onCleared() {
        // Removes pending queryBusiness retries so none run after the ViewModel is cleared.
        mHandler.removeCallbacksAndMessages(null)
        super.onCleared()
    }

}
