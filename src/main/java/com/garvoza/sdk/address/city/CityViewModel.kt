/*
 * Holds the loaded city list, publishes it through LiveData, and answers search and letter
 * lookups. queryCities must run first, because it fills both the LiveData and the cache that
 * search and indexLetter read.
 */
package com.garvoza.sdk.address.city

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.City

class CityViewModel constructor(application: Application) : BaseViewModel(application) {

    internal val cities = MutableLiveData<List<City>>()
    private val cache = ArrayList<City>()
    private val mModel: CityModel = CityModel(application)

    internal fun queryCities() {
        mRxManager.add(
            mModel.loadCities().subscribe({
                cities.value = it
                cache.clear()
                cache.addAll(it)
            }, {
                // On error only a toast is shown, and cities and cache keep their earlier
                // contents.
                Toastly.e(NetDataUtil.message(it))
            })
        )
    }

    internal fun search(queryStr: String?) {
        cities.value = if (queryStr == null || TextUtils.isEmpty(queryStr)) cache else {
            // Uppercasing leaves Chinese text unchanged, so one string can match both the name and
            // the pinyin.
            val upperCase = queryStr.toUpperCase()
            val filteredList = mutableListOf<City>()
            cache.forEach {
                if (it.cityName.contains(upperCase) || it.pinyin.contains(upperCase)) {
                    filteredList.add(it)
                }
            }
            filteredList
        }
    }

    /**
     * 首字母所对应的item所在位置
     */
    internal fun indexLetter(letter: String): Int {
        if (TextUtils.isEmpty(letter)) return -1
        var index = -1
        // The search runs over the list currently shown, so positions match the adapter even after
        // a search filter.
        val shown = cities.value ?: cache
        for (i in 0 until shown.size) {
            // Example: with five hot cities followed by cities titled A, the letter "a" returns 5.
            if (TextUtils.equals(shown[i].title.toUpperCase(), letter.toUpperCase())) {
                index = i
                break
            }
        }
        return index
    }
}
