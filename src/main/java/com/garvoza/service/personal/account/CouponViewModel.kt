/*
 * Loads coupon pages in order and publishes each one through pageData, or sets a state code for an
 * empty first page or a failed first load. page names the next page to request, and refreshData
 * resets it to 1.
 */
package com.garvoza.service.personal.account

import android.app.Application

import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.service.main.util.EMUtil
import com.garvoza.service.main.util.LoadMoreViewModel

import io.reactivex.functions.Consumer

class CouponViewModel(application: Application) : LoadMoreViewModel<Coupons.Coupon>(application) {

    private var page = 1
    private var totalPage = 0

    private val LIMIT = 20

    private val mModel = CouponModel()

    override fun loadData() {
        mModel.queryCoupon(page, LIMIT).subscribe(Consumer {
            // totalPage is computed only from the first response and reused for every later page.
            if (page == 1) {
                totalPage = EMUtil.getTotalPage(it.total, LIMIT)
            }

            if (page==1) {
                if (it.couponList!=null) {
                    if (it.couponList!!.isEmpty()) {
                        mState.value = 3
                        return@Consumer

                    }
                }else{
                    mState.value=3
                    return@Consumer
                }
            }

            pageData.run {
                this.datasets = it.couponList
                this.currentPage = page
                this.totalPage = this@CouponViewModel.totalPage
                mData.value = this
            }

            // page advances only when a list arrived, so a null list on a later page repeats the
            // same request next time.
            if (it.couponList != null) {
                page++
            }

        } , Consumer {
            if (page == 1) {
                mState.value = 2
            } else {

                // A failed later page publishes an empty pageData with currentPage 0 instead of a
                // state code, and page is not advanced.
                pageData.run {
                    this.datasets = null
                    this.currentPage = 0
                    this.totalPage = 0
                    mData.value = this
                }
            }
        }).let(mRxManager::add)
    }

    override fun refreshData() {
        page = 1
        loadData()
    }
}
