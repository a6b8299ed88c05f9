/*
 * Fetches the cancel-reason tags once, caches the full list, and then serves it in pages of four
 * through mTags. Refreshing after the first load cycles through the cached pages locally and does
 * not call the network again. mNextStatus reports whether there is more than one page, and a
 * successful cancel posts true to mCancelRes. Network errors are printed and shown as a toast.
 * orderId and type must be set before getTags is called.
 */
package com.garvoza.service.main.order

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.Tag
import io.reactivex.functions.Consumer

class CancelOrderViewModel(application: Application) : BaseViewModel(application) {

    private val mModel: CancelOrderModel
    internal val mTags: MutableLiveData<List<Tag>>
    internal val mNextStatus: MutableLiveData<Boolean>
    internal val mCancelRes: MutableLiveData<Boolean>

    private val cache = ArrayList<Tag>()
    private val PAGE_SIZE = 4

    private var totalSize: Int = 0
    private var requestCount: Int = 0
    private var mPage: Int = 0
    internal var orderId: Long = 0
    internal lateinit var type: String

    init {
        mTags = MutableLiveData()
        mNextStatus = MutableLiveData()
        mCancelRes = MutableLiveData()
        mModel = CancelOrderModel()
    }

    fun getTags() {
        if(!cache.isEmpty()){
            mTags.value = getSubTags()
            return
        }
        val disposable = mModel.getTags(type)
                .subscribe(Consumer { tags ->
                    totalSize = tags.size
                    // Integer division: 10 tags gives 2, which is the index of the last page that
                    // may be partly filled.
                    requestCount = totalSize /PAGE_SIZE
                    cache.clear()
                    cache.addAll(tags)
                    mTags.value = getSubTags()
                    mNextStatus.value = tags.size > PAGE_SIZE
                },
                        Consumer { e ->
                            e.printStackTrace()
                            Toastly.e(NetDataUtil.message(e))
                        })
        mRxManager.add(disposable)
    }

    internal fun cancelOrder(content: String) {
        val disposable = mModel.cancelOrder(orderId, content).subscribe(
                Consumer { mCancelRes.value = true },
                Consumer { e ->
                    e.printStackTrace()
                    Toastly.e(NetDataUtil.message(e))
                })
        mRxManager.add(disposable)
    }

    private fun getSubTags(): List<Tag> {
        // Unchecks every cached tag, including tags on other pages, so a new page always starts
        // with nothing selected.
        for (tag in cache){
            tag.checked = false
        }
        var fromIndex = mPage * PAGE_SIZE
        var endIndex = Math.min(totalSize, (mPage + 1) * PAGE_SIZE)
        // Empty range happens when the size is an exact multiple of the page size. For example,
        // with 8 tags requestCount is 2, and after pages [0,4) and [4,8) mPage is 2, giving [8,8),
        // which wraps back to [0,4). With 10 tags the third page is [8,10), and mPage then exceeds
        // 2 and resets.
        if(fromIndex==endIndex){
            mPage = 0
            endIndex = Math.min(totalSize, PAGE_SIZE)
            fromIndex = 0
        }
        // subList is a view backed by cache, not a separate copy.
        val list = cache.subList(fromIndex,endIndex)
        mPage++
        if(mPage> requestCount)mPage = 0
        return list
    }
}
