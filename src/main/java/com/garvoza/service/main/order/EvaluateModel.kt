/*
 * Supplies evaluation tags and submits ratings for EvaluateViewModel. Company and user ids are
 * read once, at construction, inside a DataLoader begin/apply pair. The first tag query fetches up
 * to 99 tags for the given type into cacheTags. That query and every later one return only the
 * tags whose rate equals the requested score.
 */
package com.garvoza.service.main.order

import android.text.TextUtils
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Tag
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EvaluateModel {
    private val cacheTags: MutableList<Tag> = mutableListOf()
    private var companyId: Long = 0
    private var userId: Long = 0

    init {
        val loader = DataLoader.instance()
                .begin()
        companyId = loader.companyId
        userId = loader.userId
        loader.apply()
    }

    /**
     * Matches on text, so rate 4 keeps the tags whose rate field is "4".
     */
    private fun getTags(rate: Int) = cacheTags.filter { TextUtils.equals(it.rate, rate.toString()) }

    fun queryEvaluateTag(rate: Int, type: String): Observable<List<Tag>> =
            if (cacheTags.isNotEmpty()) {
                Observable.create(ObservableOnSubscribe<List<Tag>> { emitter ->
                    emitter.onNext(getTags(rate))
                })
            } else {
                Api.instance()
                        .service
                        .queryTags(
                                page = 1,
                                limit = 99,
                                companyId = companyId,
                                appKey = XAPP.instance().appKey,
                                type = type)
                        .map<List<Tag>> { tags ->
                            if (tags == null || tags.code != 1) {
                                throw NetException(tags)
                            } else if (tags.tags == null) {
                                throw NetException(tags)
                            }
                            // Clearing first keeps the cache to the tags from a single fetch.
                            cacheTags.clear()
                            cacheTags.addAll(tags.tags!!)

                            getTags(rate)
                        }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    fun rate(orderId: Long, content: String, rateSign: String, score: Int): Observable<BaseRes> {
        return Api.instance()
                .service
                .rate(passengerId = userId,
                        orderId = orderId,
                        remark = content,
                        rateSign = rateSign,
                        score = score,
                        appKey = XAPP.instance().appKey)
                .compose(RxSchedulers.ts())
    }
}
