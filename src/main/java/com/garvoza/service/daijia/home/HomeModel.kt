/*
 * Wraps the backend calls behind the daijia home screen, each returning an Observable built by the
 * shared Api service and passed through RxSchedulers.ts(). Most methods first read the signed-in
 * user or company from DataLoader.instance().begin, and the !! on that result throws a
 * NullPointerException if begin yields null. Nothing runs until the caller subscribes.
 */
package com.garvoza.service.daijia.home

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.AppSetting
import com.garvoza.sdk.repository.pojo.Budget
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.sdk.repository.pojo.CreateOrderRes
import com.garvoza.sdk.repository.pojo.DJBusiness
import com.garvoza.sdk.repository.pojo.Employees

import io.reactivex.Observable

class HomeModel {
    /**
     * Asks the backend for a price estimate for the given distance, time and order type.
     */
    fun getCost(distance: Float, time: Int, orderTime: Long, typeId: Long,book_lng:Double,book_lat:Double,map:String,is_book_order:Boolean): Observable<Budget> {
        val (userId, companyId) = DataLoader.instance().begin {
            userId to companyId
        }!!
        // The Boolean is_book_order goes out as an Int, so true sends 1 and false sends 0.
        return Api.instance().service.getDJPrice(userId, companyId, distance, time, orderTime, "APP", typeId, XAPP.instance().appKey, book_lng, book_lat, map, if(is_book_order) 1 else 0)
                .compose(RxSchedulers.ts())
    }

    fun queryBusiness(business: String, companyId: Long): Observable<DJBusiness> {
        return Api.instance().service.queryDJBusiness(business, companyId, XAPP.instance().appKey)
                .compose(RxSchedulers.ts())
    }

    fun queryEmployee(lat: Double, lng: Double): Observable<Employees> {
        val cid = DataLoader.instance().begin{
            companyId
        }!!
        // The search radius 20000f and the "daijia" type are fixed here, so callers can only
        // choose the centre point.
        return Api.instance().service.getNearEmployee(lat, lng, 20000f, "daijia", null, XAPP.instance().appKey, cid)
                .compose(RxSchedulers.ts())
    }

    fun checkCoupon(passengerId : Long): Observable<Coupons> {
        return Api.instance().service.queryCoupons(2,1,passengerId, XAPP.instance().appKey,1,20,1)
                .compose(RxSchedulers.ts())
    }

    fun getAppSetting():Observable<AppSetting>{
        val cid = DataLoader.instance().begin{
            companyId
        }!!
        return Api.instance().service.getAppSetting(XAPP.instance().appKey,cid).compose(RxSchedulers.ts())
    }

    fun createOrder(bookLoc: XLocation,descLoc : XLocation? = null,cid: Long,bookTime:Long, budgetFee: Float, couponId: Long?,
                    num: Int, userPhone: String?, qiyeId: Long? = null, qiyeYouhuiMoney: Double?,
                    orderType:Int,is_book_order:Int): Observable<CreateOrderRes>{
        // this.userPhone is the loader's stored phone, not the userPhone parameter; that stored
        // phone and userName are the ones sent as the order's contact.
        val (userId, companyId,companyName,phone,name) = DataLoader.instance().begin {
            Tuple5(userId, companyId,companyName,this.userPhone,userName)
        }!!
        // These stay null when descLoc is null, so an order with no destination sends null for its
        // name, latitude and longitude.
        var descName : String? = null
        var descLat : Double? = null
        var descLng : Double? = null
        descLoc?.apply {
            descName = adrName
            descLat = latitude
            descLng = longitude
        }
        // For orderType 2 an empty string replaces the userPhone parameter; other types send the
        // parameter as given.
        return Api.instance().service.createDJOrder(userId,name,phone,bookTime, bookLoc.adrName,bookLoc.latitude,bookLoc.longitude,
                descName,descLat,descLng,companyId,companyName,budgetFee, XAPP.instance().appKey,cid,name,userId,couponId,num,
                if(orderType == 2) "" else userPhone,qiyeId, qiyeYouhuiMoney,orderType,is_book_order, bookLoc.adCode)
                .compose(RxSchedulers.ts())
    }

}
