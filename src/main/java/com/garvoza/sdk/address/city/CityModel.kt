/*
 * Builds the full city list on an IO thread and emits it on the main thread. Five fixed hot cities
 * come first, followed by the cities from the resource array, each given pinyin and sorted by its
 * initial.
 */
package com.garvoza.sdk.address.city

import android.app.Application

import com.github.promeg.pinyinhelper.Pinyin
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict
import com.garvoza.sdk.address.R
import com.garvoza.sdk.repository.pojo.City

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CityModel constructor(private val application: Application) {

    internal fun loadCities(): Observable<List<City>> =
        Observable.create<List<City>> { emitter ->
            val extras = ArrayList<City>()
            Pinyin.init(Pinyin.newConfig().with(CnCityDict.getInstance(application.applicationContext)))
            val gpsCities = application.resources.getStringArray(R.array.cities)?.map {
                City().apply {
                    cityName = it
                    pinyin = Pinyin.toPinyin(it, "")
                    // The first pinyin character becomes the section title that the letter bar
                    // matches.
                    title = pinyin[0].toString()
                }
            }?.sortedWith(Comparator { o1, o2 ->
                o1.pinyin[0] - o2.pinyin[0]
            })
            arrayOf("杭州市", "深圳市", "成都市", "广东市", "北京市").forEach {
                // Inserting each city at index 0 reverses the array, so the last name listed ends
                // up first.
                extras.add(0, City().apply {
                    cityName = it
                    pinyin = Pinyin.toPinyin(it, "")
                    title = "热门城市"
                })
            }
            gpsCities?.let { extras.addAll(it) }
            emitter.onNext(extras)
        }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
