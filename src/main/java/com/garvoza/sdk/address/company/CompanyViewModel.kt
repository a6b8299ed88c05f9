/*
 * Holds the loaded list for the screen and filters it locally. A successful queryAllCompany pushes
 * the list into companies and keeps a copy in cache. search then rebuilds companies from that
 * cache, so a search made before any load succeeds yields an empty list.
 */
package com.garvoza.sdk.address.company

import android.app.Application
import android.text.TextUtils

import androidx.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.CompanyAddress

class CompanyViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = CompanyModel()
    internal val companies: MutableLiveData<List<CompanyAddress.Address>> = MutableLiveData()
    private val cache:ArrayList<CompanyAddress.Address> = arrayListOf()

    internal fun queryAllCompany() {
        mRxManager.add(mModel.queryAllCity().subscribe({
            companies.value = it
            cache.clear()
            cache.addAll(it)
        }, {
            it.printStackTrace()
            Toastly.e(NetDataUtil.message(it))
        }))
    }
    internal fun search(queryStr:String?){
       val value =  if (queryStr == null || TextUtils.isEmpty(queryStr)){
           cache
        }else {
           // The query is upper-cased and matched as a substring of the city name, the pinyin key
           // or the area name. A null field never matches.
           val upperStr = queryStr.toUpperCase()
           cache.filter { it.cityName?.contains(upperStr) == true
                   || it.pinYin?.contains(upperStr) == true
                   || it.areaName?.contains(upperStr) == true
           }

        }
        companies.value = value
    }
}
