/*
 * Builds the request for the rich-text entry with alias CustomerAboutUs, using the app key and the
 * user's company id read from DataLoader.
 */
package com.garvoza.service.personal.set

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.RichTxt
import io.reactivex.Observable

class UsModel {

    internal val richTxtByAlias: Observable<RichTxt>
        get() {
            val key = XAPP.instance().appKey
            // The company id is read between begin() and apply(), and the getter is re-evaluated
            // on each access.
            val loader = DataLoader.instance().begin()
            val companyId = loader.userCompanyId
            loader.apply()

            return Api.instance().service
                    .getRichTxtByAlias(key, "CustomerAboutUs", companyId)
                    .compose(RxSchedulers.ts())
        }

}
