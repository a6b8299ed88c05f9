/*
 * Payment screen for one order. It reads the order id, amount, fee details and order type from the
 * intent, shows only the enabled payment methods, and on tap asks PayViewModel to pay with the
 * checked method. Success can arrive three ways: mPayRes turning 2, an EventPay "wx_order_pay"
 * event with resCode 1, or an activity result whose pay_result is "success". Each of these calls
 * paySucceed, which returns RESULT_OK with pay_result "success" and closes. EventBus registration
 * in onCreateProxy is paired with unregistration in onDestroy.
 */
package com.garvoza.service.main.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import cn.langwazi.loadingbutton.LoadingButton

import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.pay.EventPay
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.pojo.FeeItem
import com.garvoza.service.main.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayActivity : AppActivity() {

    /**
     * Stays 0 when the intent has no order_id extra.
     */
    private var mOrderId: Long = 0
    /**
     * Set to "" when the extra is missing, which sends the request down PayModel's non-"daijia"
     * branch.
     */
    private lateinit var mOrderType: String

    private lateinit var viewModel: PayViewModel

    val ORDER_ID = "order_id"
    val ORDER_AMOUNT = "order_amount"
    val ORDER_DETAILS = "order_details"
    val ORDER_TYPE = "order_type"

    override fun getLayoutResId() = R.layout.main_activity_pay

    override fun onCreateProxy(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        viewModel = ViewModelProviders.of(this).get(PayViewModel::class.java)
        mOrderId = intent?.getLongExtra(ORDER_ID, 0) ?: 0
        // Shown through Double.toString, so 12.5 reads "¥12.5" and 12.0 reads "¥12.0", unlike the
        // one-decimal formatting on the detail screen.
        val amount = intent?.getDoubleExtra(ORDER_AMOUNT, .0)
        val details = intent?.getParcelableArrayListExtra<FeeItem>(ORDER_DETAILS)
        mOrderType = intent?.getStringExtra(ORDER_TYPE) ?: ""

        findViewById<TextView>(R.id.payMoney).text = "¥$amount"
        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }
        findViewById<LoadingButton>(R.id.payButton).setText("立即支付${amount}元")
        findViewById<LoadingButton>(R.id.payButton).setOnClickListener {
            pay()
        }
        findViewById<TextView>(R.id.feeDetail).setOnClickListener {
            val intent = Intent(this, FeeDetailActivity::class.java)
            // These literal keys must equal FEE_DETAIL, FEE_AMOUNT and FEE_RULES in
            // FeeDetailActivity.
            intent.putExtra("fee_detail", details)
            intent.putExtra("fee_amount", amount)
            when (mOrderType) {
                "daijia" -> intent.putExtra("fee_rules", "DaijiaCutomerPricingRules")
            }
            startActivity(intent)
        }
        // The sign-to-account option is visible only while a stored user exists with canSign == 2.
        viewModel.user.observe(this, Observer<User> { user ->
            findViewById<RadioButton>(R.id.paySign).visibility =
                    if (user != null && user.canSign == 2) View.VISIBLE else View.GONE
        })

        // All three flags are read between begin() and apply() on the same loader.
        val dl = DataLoader.instance().begin()
        val wx = dl.wxPayEnable()
        val zfb = dl.aliPayEnable()
        val union = dl.unionPayEnable()
        dl.apply()

        // Hidden methods cannot be checked, so pay() cannot pick them. The balance option is never
        // hidden here.
        findViewById<RadioButton>(R.id.payWechat).visibility = if (wx) View.VISIBLE else View.GONE
        findViewById<RadioButton>(R.id.payAlipay).visibility = if (zfb) View.VISIBLE else View.GONE
        findViewById<RadioButton>(R.id.payUnion).visibility = if (union) View.VISIBLE else View.GONE


        // PayViewModel posts 1 before the request and 2 after a response or an error. Any other
        // value leaves the button as it is.
        viewModel.mLoadingState.observe(this, Observer<Int> {
            if (it == 1) {
                findViewById<LoadingButton>(R.id.payButton).setStatus(1)
            } else if (it == 2) {
                findViewById<LoadingButton>(R.id.payButton).setStatus(2)
            }
        })

        // Only 2 means paid, set for Alipay success, "sign" and "balance".
        viewModel.mPayRes.observe(this, Observer<Int> {
            if (it == 2) {
                paySucceed()
            }
        })
    }

    private fun pay() {
        // Maps the checked radio id to the payType string that PayViewModel and the server expect,
        // e.g. payAlipay gives "alipay".
        val payMethod = when (findViewById<RadioGroup>(R.id.payRG).checkedRadioButtonId) {
            R.id.payWechat -> "weixin"
            R.id.payAlipay -> "alipay"
            R.id.payBalance -> "balance"
            R.id.payUnion -> "unionpay"
            R.id.paySign -> "sign"
            else -> {
                // With nothing checked no request is sent and the button never enters the loading
                // state.
                Toastly.e("请选择支付方式")
                return
            }
        }
        viewModel.pay(this, mOrderId, payMethod, mOrderType)
    }


    /**
     * MAIN thread mode makes finish() and setResult run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxRechargeResult(event: EventPay) {
        // "wx_order_pay" is the tag PayViewModel passes to payer.wxPay, so this catches the WeChat
        // result for this screen's orders.
        if ("wx_order_pay" == event.transaction && event.resCode == 1) {
            paySucceed()
        }
    }

    private fun paySucceed() {
        val data = Intent()
        data.putExtra("pay_result", "success")
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Non-OK results and results without extras are ignored. pay_result is compared
        // case-insensitively.
        if (data != null && resultCode == RESULT_OK) {
            data.extras?.let {
                val pr: String? = it.getString("pay_result")
                // Fail and cancel only show a toast and leave the screen open so the user can
                // retry.
                if ("fail".equals(pr, true)) {
                    Toastly.e("支付失败")
                } else if ("cancel".equals(pr, true)) {
                    Toastly.e("支付被取消")
                } else if ("success".equals(pr, true)) {
                    paySucceed()
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregistering here stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Removes the exit animation on every close, including the close button and paySucceed.
        overridePendingTransition(0, 0)
    }
}
