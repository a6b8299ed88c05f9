/*
 * Wraps the two network calls used to cancel an order. The company and user ids are read from
 * DataLoader once, when the object is built. The tag query turns a Tags response into a plain
 * list, failing with NetException when the response is null, its code is not 1, or it has no tags.
 * The work runs on the io scheduler and results come back on the main thread.
 */
package com.garvoza.service.main.order

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Tag
import com.garvoza.sdk.repository.pojo.Tags
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CancelOrderModel{

    private var companyId: Long = 0
    private var userId: Long = 0

    init {
        // The ids are Long values copied at construction, so this instance keeps them even if
        // DataLoader's values change later.
        DataLoader.instance().begin().apply {
            this@CancelOrderModel.companyId = companyId
            this@CancelOrderModel.userId = userId
        }.apply()
    }

    /**
     * 获取标签
     */
    fun getTags(type: String): Observable<List<Tag>> {
        return Api.instance().service
            .queryTags(
                companyId,
                XAPP.instance().appKey,
                1,
                40,
                type
            )
            .compose(transformerTags())
    }

    fun cancelOrder(orderId: Long, content: String): Observable<BaseRes> {
        return Api.instance().service
            .cancelOrder(orderId, userId, content, XAPP.instance().appKey)
            .compose(RxSchedulers.ts())
    }

    private fun transformerTags(): ObservableTransformer<Tags, List<Tag>> {
        return ObservableTransformer{ upstream ->
            upstream.subscribeOn(Schedulers.io())
                .map { tags ->
                    if (tags == null || tags.code != 1) throw NetException(tags)
                    if (tags.tags == null) throw NetException(tags)
                    tags.tags
                }
                .observeOn(AndroidSchedulers.mainThread())
        }
    }
}
