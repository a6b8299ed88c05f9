/*
 * Wraps the home screen's network calls; each one passes the app's appKey to the API. queryCompany
 * validates the reply and caches company details in DataLoader. It then orders the business list
 * and routes daijia entries, runs on the io thread and delivers on the main thread. The other two
 * calls take their threading from RxSchedulers.ts().
 */
package com.garvoza.service.main.home

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Company
import com.garvoza.sdk.repository.pojo.OneMsg
import com.garvoza.sdk.repository.pojo.RunOrders

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeModel {

    internal fun queryCompany(adCode:String?,cityCode: String): Observable<Company> {
            val appKey = XAPP.instance().appKey
            return Api.instance().service.queryCompany(cityCode,adCode,appKey)
                    .map { t ->
                        //查询company
                        if (t == null || t.code != 1) {
                            // A null reply or any code other than 1 becomes a NetException, which
                            // the subscriber receives as onError.
                            throw NetException(t)
                        } else {

                            t.info?.let {
                                // Runs inside map on the io thread, and only when info is present.
                                // The company id, name and phone are stored before the subscriber
                                // sees the result.
                                DataLoader.instance().begin()
                                        .putCompanyId(it.companyId)
                                        .putCompanyName(it.companyShortName)
                                        .putCompanyPhone(it.telephone)
                                        .apply()
                            }

                            // Replaces businessList with a copy sorted ascending by sort, so sorts
                            // 3,1,2 become 1,2,3. A null list is skipped.
                            t.businessList?.sortedWith(Comparator<Company.Business> { o1, o2 -> o1.sort - o2.sort })?.also { t.businessList = it }?.forEach {
                                // Only the "daijia" tag gets the "/daijia/home" path; other
                                // entries keep their clazzPath.
                                if (it.tagName == "daijia") {
                                    it.clazzPath = "/daijia/home"
                                }
                            }

                            t
                        }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

    }

    fun queryRunOrders(): Observable<RunOrders> {
        // begin() is paired with apply() even though this only reads the user id.
        val loader = DataLoader.instance().begin()
        val userId = loader.getUserId()
        loader.apply()
        return Api.instance().service
                .queryRunOrders(userId, 80, 1, XAPP.instance().appKey)
                .compose(RxSchedulers.ts())
    }

    /**
     * Fetches a single notice by its id.
     */
    fun getNotice(id: Long): Observable<OneMsg> {
        return Api.instance().service.readNotice(id, XAPP.instance().appKey)
                .compose(RxSchedulers.ts())

    }
}
