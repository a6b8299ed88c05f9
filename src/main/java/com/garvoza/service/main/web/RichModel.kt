/*
 * Builds the network requests behind the rich-text screens. Each method asks
 * Api.instance().service for content, passing the app key from XAPP, and runs the result through
 * the RxSchedulers.ts() transformer. The Observable goes back to RichViewModel, which subscribes
 * to it.
 */
package com.garvoza.service.main.web

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.RichTxt
import com.garvoza.sdk.repository.pojo.YinsiBean

import io.reactivex.Observable

internal class RichModel {

    private var companyId: Long = 0

    init {
        val loader = DataLoader.instance().begin()
        companyId = loader.getCompanyId()
        loader.apply()
    }

    /**
     * The alias is sent as given. For every other alias, the user's company id is read from
     * DataLoader and sent with the request.
     */
    internal fun getRichTxtByAlias(alias: String): Observable<RichTxt> {
        // The customer service agreement is requested without a company id
        val userCompanyId =
                if ("CustomerServiceAgreement" == alias) null else {
                    // The read is wrapped in begin() and apply(), the same pairing the init block
                    // uses.
                    val loader = DataLoader.instance().begin()
                    val id = loader.getUserCompanyId()
                    loader.apply()
                    id
                }
        return Api.instance()
            .service
            .getRichTxtByAlias(XAPP.instance().appKey, alias, userCompanyId)
            .compose(RxSchedulers.ts())
    }

    internal fun getRichTxtById(id: Long): Observable<RichTxt> {
        return Api.instance()
            .service
            .getRichTxtById(XAPP.instance().appKey, id)
            .compose(RxSchedulers.ts())
    }

    /**
     * Takes no input. The request carries only the app key and a fixed argument.
     */
    internal fun getYinsiText(): Observable<YinsiBean> {
        return Api.instance()
            .service
            .getYinsiText(XAPP.instance().appKey, 1)
            .compose(RxSchedulers.ts())
    }
}
