/*
 * Network calls for saved addresses: updateAddress sets one by type from an XLocation, and
 * deleteAddress removes one by id. Both pass through RxSchedulers.ts, so a reply whose code isn't
 * 1 arrives as an error.
 */
package com.garvoza.sdk.address.usual

import com.garvoza.sdk.address.SiteModel
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api

import io.reactivex.Observable

class UsualModel : SiteModel() {

    /**
     * Sends the user id, type, coordinates, name and detail taken from the XLocation.
     */
    fun updateAddress(type: Int, site: XLocation): Observable<BaseRes> =
        Api.instance().service.updateAddress(userId, type, site.latitude, site.longitude, site.adrName, site.adrDetail, appKey)
            .compose(RxSchedulers.ts())

    fun deleteAddress(id: Long): Observable<BaseRes> =
        Api.instance().service.deleteAddress(id, appKey)
            .compose(RxSchedulers.ts())
}
