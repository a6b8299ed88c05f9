/*
 * Loads the address list from the service and tags each entry with a pinyin key for local search.
 * Constructing it sets up Pinyin with the city dictionary. queryAllCity fetches on the io
 * scheduler, turns a null reply, a code other than 1 or a missing list into a NetException on the
 * error path, and delivers results on the main thread.
 */
package com.garvoza.sdk.address.company

import com.github.promeg.pinyinhelper.Pinyin
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.pojo.CompanyAddress

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CompanyModel {
    init {
        val config = Pinyin.newConfig()
        Pinyin.init(config.with(CnCityDict.getInstance(XAPP.instance().ctx().applicationContext)))
    }
    fun queryAllCity(): Observable<List<CompanyAddress.Address>> {
        return Api.instance().service.queryCity(XAPP.instance().appKey)
            .subscribeOn(Schedulers.io())
            .map { t->
                if (t == null || t.code != 1 || t.address == null)
                    throw NetException(t)
                t.address!!.map {
                    // The key is the city name's pinyin directly followed by the area name's, with
                    // no separator, so a query can match either part.
                    it.pinYin = Pinyin.toPinyin(it.cityName,"") + Pinyin.toPinyin(it.areaName,"")
                    it
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
