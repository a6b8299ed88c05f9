/*
 * Wraps the Api service calls that the order screens use, returning Rx Observables. Every method
 * except queryPathway applies RxSchedulers.ts() and passes the app key from XAPP unless the caller
 * supplies one. queryPathway hands back the Observable from OrderUtil unchanged.
 */
package com.garvoza.service.daijia.order

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.pojo.CostResult
import com.garvoza.sdk.repository.pojo.MyPhone
import com.garvoza.sdk.repository.pojo.OneOrder
import com.garvoza.sdk.repository.pojo.Pathway
import com.garvoza.sdk.repository.pojo.RemoteDispatchConfig
import com.garvoza.service.main.order.OrderUtil

import io.reactivex.Observable

class OrderModel {

    internal fun findOne(id: Long): Observable<OneOrder> {
        return Api.instance().service.findOrder(id, XAPP.instance().appKey).compose(RxSchedulers.ts())
    }

    internal fun findFence(id: Long): Observable<CostResult> {
        return Api.instance().service.getRunningOrderCost(id, XAPP.instance().appKey).compose(RxSchedulers.ts())
    }

    /**
     * The defaults are manager_id 0, channel "app" and the app key read from XAPP at call time.
     */
    internal fun remoteDispatch(cid: Long, company_id: Long, manager_id: Long = 0, passengerId: Long, channel_name: String = "app", appKey: String = XAPP.instance().appKey): Observable<RemoteDispatchConfig> {
        return Api.instance().service.remoteDispatch(cid, company_id, manager_id, passengerId, channel_name, appKey).compose(RxSchedulers.ts())
    }

    internal fun upRemote(orderId: Long, appKey: String = XAPP.instance().appKey): Observable<BaseRes> {
        return Api.instance().service.upRemote(orderId, appKey).compose(RxSchedulers.ts())
    }

    /**
     * No compose step is applied here, so threading is whatever OrderUtil.queryPathway sets up.
     */
    internal fun queryPathway(orderId: Long): Observable<List<Pathway.Point>> {
        return OrderUtil.queryPathway(orderId)
    }

    internal fun getLocalNumber(bind_id: String): Observable<MyPhone> {
        return Api.instance().service.getLocalNumber(bind_id, XAPP.instance().appKey).compose(RxSchedulers.ts())
    }
}
