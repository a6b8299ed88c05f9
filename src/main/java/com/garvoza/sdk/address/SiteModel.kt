/*
 * Supplies the data calls behind address picking: a remote query for the user's saved addresses,
 * and a local history table of chosen sites. The user id and app key are read once at construction
 * and reused on every remote call. Local reads and writes run on the io scheduler and deliver on
 * the main thread.
 */
package com.garvoza.sdk.address

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.dao.HistorySite
import com.garvoza.sdk.repository.pojo.UsualSite

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class SiteModel {

    protected val userId: Long
    protected val appKey: String

    init {
        // userId comes from the handle returned by begin(), and apply() is then called on that
        // same handle.
        val dataAccess = DataLoader.instance().begin()
        userId = dataAccess.userId
        dataAccess.apply()
        appKey = XAPP.instance().appKey
    }

    fun queryAddress(): Observable<UsualSite> =
        Api.instance().service.queryAddress(userId, appKey)
            .compose(RxSchedulers.ts())

    /**
     * Emits a single list, which is empty when the DAO returns null, so subscribers never receive
     * null.
     */
    fun getHistory(): Observable<List<HistorySite>> = Observable.create<List<HistorySite>> {
        val siteDao = AppDatabase.instance.historySite()
        val list = mutableListOf<HistorySite>()
        val sites = siteDao.queryAllSites()
        sites?.let {
            list.addAll(it)
        }
        it.onNext(list)
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun save2Database(location: XLocation): Observable<XLocation> = Observable.create<XLocation> {
        val historyDao = AppDatabase.instance.historySite()
        // A row matches on name and detail text, with null fields read as empty strings. For
        // example, a location saved twice leaves one row with frequency 2.
        val site = historyDao.findByName(location.adrName.orEmpty(), location.adrDetail.orEmpty())
        if (site != null) {
            // A null frequency counts as 0, so a row with no count becomes 1.
            site.frequency = (site.frequency ?: 0) + 1
            historyDao.updateSite(site)
        } else {
            historyDao.insertSite(HistorySite().apply {
                address = location.adrDetail
                name = location.adrName
                latitude = location.latitude
                longitude = location.longitude
                frequency = 1
            })
        }
        it.onNext(location)
    }.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
