/*
 * Connects EvaluateFragment to EvaluateModel by turning float star marks into integer scores and
 * exposing tag lists and rating status as LiveData, with each subscription added to mRxManager.
 */
package com.garvoza.service.main.order

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.sdk.repository.pojo.Tag

class EvaluateViewModel(application: Application) : BaseViewModel(application) {
    private val mModel: EvaluateModel = EvaluateModel()
    internal lateinit var type: String
    internal var order: Order? = null

    internal val tags: MutableLiveData<List<Tag>> = MutableLiveData()
    internal val rateRes: MutableLiveData<Int> = MutableLiveData()

    internal fun queryEvaluateTag(mark: Float) {
        // toInt truncates, so a mark of 4.5 asks for the rate 4 tags.
        mRxManager.add(mModel.queryEvaluateTag(mark.toInt(), type).subscribe(
                { list -> tags.value = list },
                { e ->
                    e.printStackTrace()
                    Toastly.e(NetDataUtil.message(e))
                }
        ))
    }

    internal fun rate(content: String, rateSign: String, score: Float) {
        // With no order set, nothing is sent and rateRes stays unchanged.
        order?.run {
            val orderId = this.id
            // rateRes codes are 1 while sending, 2 on success and 3 on failure; the fragment acts
            // only on 2.
            rateRes.value = 1
            mRxManager.add(mModel.rate(orderId, content, rateSign, score.toInt()).subscribe(
                    { result -> rateRes.value = 2 },
                    { e ->
                        e.printStackTrace()
                        rateRes.value = 3
                    }
            ))
        }
    }
}
