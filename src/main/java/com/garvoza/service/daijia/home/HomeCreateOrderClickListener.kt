/*
 * Handles the create-order tap. Users who are not logged in are sent to login, and a null
 * businessType stops with an error toast. Otherwise the order goes either through a use-reason
 * dialog or straight to createOrder from the form fields.
 */
package com.garvoza.service.daijia.home

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.service.daijia.R
import com.garvoza.service.daijia.view.UseReasonDialog
import com.garvoza.service.main.util.EMUtil

internal class HomeCreateOrderClickListener(val fragment: HomeFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!EMUtil.isLogin()) {
            EMUtil.toLogin(fragment.mActivity)
        } else {
            if (fragment.viewModel.businessType == null) {
                Toastly.e("未配置业务类型，无法继续")
                return
            }
            // The dialog path is skipped only when getWasEc() or canQiyeYouhui equals 0. A null
            // user gives null != 0 on both checks, so it takes the dialog path.
            if (fragment.viewModel.user?.getWasEc() != 0 && fragment.viewModel.user?.canQiyeYouhui != 0) {
                val context: Context = fragment.mActivity!!
                // The picked reason is saved on the view model before toCreate runs.
                UseReasonDialog(context).setOnTypeClickListener { reason ->
                    fragment.viewModel.useReason = reason
                    fragment.toCreate()
                }.setStatusListener { status ->
                    if (status == 1) {
                        // Status 1 expands the coupon and money area only if the back icon is not
                        // yet visible. Any other status collapses it only if the icon is visible,
                        // so repeated statuses don't replay the animation.
                        if (fragment.view!!.findViewById<ImageView>(R.id.back)
                                .visibility != View.VISIBLE
                        ) {
                            fragment.setCouponAndMoney(View.VISIBLE)
                            fragment.upAnimation()
                        }
                    } else {
                        if (fragment.view!!.findViewById<ImageView>(R.id.back)
                                .visibility == View.VISIBLE
                        ) {
                            fragment.setCouponAndMoney(View.GONE)
                            fragment.downAndReset()
                        }
                    }
                }.show()
            } else {
                val etContacts =
                    fragment.view!!.findViewById<EditText>(R.id.etContacts).text.toString()
                // The driver count comes from the driverNum tag. A missing tag or one that is not
                // an Int falls back to 1.
                val num: Int = fragment.view!!.findViewById<TextView>(R.id.driverNum).tag.let{
                    it as? Int
                }?: 1
                // A booked order (any time other than 现在出发) needs a non-blank endNext destination.
                // Immediate orders skip this check.
                if (fragment.view!!.findViewById<TextView>(R.id.formTime).text != "现在出发" && fragment.view!!
                        .findViewById<TextView>(R.id.endNext).text.toString().isBlank()
                ) {
                    Toastly.e("预约单请输入目的地")
                    return
                }
                fragment.viewModel.createOrder(
                    etContacts,
                    num,
                    fragment.view!!
                        .findViewById<TextView>(R.id.formTime).text.toString()
                )
            }
        }
    }
}
