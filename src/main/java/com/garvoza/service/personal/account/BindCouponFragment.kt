/*
 * Lets the user type a coupon code and bind it to their account. The fragment splits the code into
 * a four-character rule number and a six-digit number and hands both to BindCouponViewModel. It
 * observes mState to switch the bind button's loading status and mBindResCode to show a result
 * message. On success it reports RESULT_OK to its target fragment and pops itself off the back
 * stack.
 */
package com.garvoza.service.personal.account

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.langwazi.loadingbutton.LoadingButton

import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.service.personal.R

/**
 * 绑定优惠券
 */
class BindCouponFragment : AppFragment() {
    /**
     * Assigned in onActivityCreated, so it must not be used before that runs.
     */
    private lateinit var viewModel: BindCouponViewModel

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_bind_coupon
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(BindCouponViewModel::class.java)
        // Views are looked up through view!!, which throws if the layout is not inflated by the
        // time this runs.
        view!!.findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_bind_coupon)
        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { v -> fragmentManager?.popBackStack() }

        view!!.findViewById<EditText>(R.id.couponCode).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            // The bind button is enabled only while the field is non-empty; length and format are
            // checked later, in bindCoupon.
            override fun afterTextChanged(editable: Editable) {
                val enabled = !TextUtils.isEmpty(view!!.findViewById<EditText>(R.id.couponCode).text.toString())
                view!!.findViewById<LoadingButton>(R.id.bind).isEnabled = enabled
            }
        })

        view!!.findViewById<LoadingButton>(R.id.bind).setOnClickListener { v -> bindCoupon() }

        // State 1 is posted when the request starts and 2 when it ends, and both are passed
        // straight to the button's setStatus.
        viewModel.mState.observe(this, Observer { state ->
            if (state == null) return@Observer
            when(state){
                1 -> view!!.findViewById<LoadingButton>(R.id.bind).setStatus(1)
                2 -> view!!.findViewById<LoadingButton>(R.id.bind).setStatus(2)
            }
        })

        // Code 1 means success; any other value is an error code from NetDataUtil.errorCode,
        // mapped to a specific message or, if unknown, to a generic bind-failure toast.
        viewModel.mBindResCode.observe(this, Observer { code ->
            if (code == null) return@Observer
            when(code){
                1->{
                    Toastly.e("绑定成功")
                    // Notifies the fragment that registered itself as target, using its request
                    // code, before leaving.
                    targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
                    fragmentManager?.popBackStack()
                }
                20046->{
                    Toastly.e("密码错误")
                }
                31005->{
                    Toastly.e("该优惠券已绑定，领取失败")
                }
                31006->{
                    Toastly.e("该优惠券已达上限")
                }
                110401->{
                    Toastly.e("重复优惠卷规则编码")
                }
                110402->{
                    Toastly.e("优惠卷规则已失效")
                }
                110501->{
                    Toastly.e("优惠卷单人领取数量达上限")
                }
                110502->{
                    Toastly.e("优惠卷总数领取数量达上限")
                }
                110503->{
                    Toastly.e("优惠卷已使用")
                }
                110504->{
                    Toastly.e("惠卷已失效")
                }
                110505->{
                    Toastly.e("优惠卷没在时间范围")
                }
                110506->{
                    Toastly.e("优惠卷不在渠道范围")
                }
                110507->{
                    Toastly.e("优惠卷已过期")
                }
                110508->{
                    Toastly.e("使用优惠卷失败")
                }
                110509->{
                    Toastly.e("优惠卷有误")
                }
                110510->{
                    Toastly.e("优惠卷状态变更失败")
                }
                110520->{
                    Toastly.e("优惠卷编码有误")
                }
                110521->{
                    Toastly.e("赠送的优惠卷数量达上限")
                }
                else->{
                    Toastly.e("绑定失败")
                }
            }
        })
    }

    /** 绑定优惠券*/
    private fun bindCoupon() {
        val text = view!!.findViewById<EditText>(R.id.couponCode).text.toString()
        if (TextUtils.isEmpty(text)) {
            Toastly.e("优惠券号错误")
            return
        }
        // code stays 0 unless parsing succeeds, and 0 is treated as invalid below, so a code whose
        // last six characters are all zeros is rejected too.
        var code = 0
        var ruleNo = ""
        try {
            // Text shorter than four characters throws here and is caught, leaving code at 0; for
            // example, 'AB12XY123456' gives ruleNo 'AB12'.
            ruleNo = text.substring(0, 4)
            try {
                if (ruleNo.length != 4){
                    Toastly.e("优惠券号错误")
                    return
                }
                // The number is the last six characters, so 'AB12XY123456' gives 123456. Text
                // shorter than six characters throws, and non-digits fail parseInt; both cases are
                // caught silently. With six to nine characters the two parts overlap, as in
                // '123456', which gives ruleNo '1234' and code 123456.
                code = Integer.parseInt(text.substring(text.length - 6))
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        }

        if (code != 0) {
            viewModel.bindCoupon(code, ruleNo)
        } else {
            Toastly.e("优惠券号错误")
        }
    }

    companion object {
        /**
         * Plain factory; the fragment takes no arguments.
         */
        fun newInstance(): BindCouponFragment {
            return BindCouponFragment()
        }
    }
}
