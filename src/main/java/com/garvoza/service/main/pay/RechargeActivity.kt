/*
 * Presents a recharge screen where the user picks a preset amount or types one, chooses a payment
 * channel, and starts payment through RechargeViewModel. onCreateProxy reads the account and
 * balance from the launching intent, reads the enabled channels and four preset amounts from
 * DataLoader, and wires all listeners and observers. Every successful payment ends in paySucceed,
 * reached three ways: mPayRes becoming 2, an EventPay for the "wx_recharge" transaction, or a
 * "success" pay_result arriving in onActivityResult. EventBus registration in onCreateProxy is
 * paired with unregistration in onDestroy.
 */
package com.garvoza.service.main.pay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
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
import com.garvoza.service.main.R

import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RechargeActivity : AppActivity() {

    /**
     * Intent extra keys the launching screen must use: a string for the account text and a double
     * for the balance.
     */
    private val ACCOUNT = "accountPhone"
    private val RECHARGE_BALANCE = "recharge_balance"

    /**
     * Holds the typed amount; recharge() replaces it with a preset whenever one is checked.
     */
    private var rechargeMoney = 0F
    /**
     * Preset amounts loaded from DataLoader; money1 also serves as the minimum in recharge().
     */
    private var money1 = 0F
    private var money2 = 0F
    private var money3 = 0F
    private var money4 = 0F

    private lateinit var viewModel: RechargeViewModel

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_recharge
    }

    override fun onCreateProxy(savedInstanceState: Bundle?) {
        viewModel =
            ViewModelProviders.of(this).get(RechargeViewModel::class.java)
        EventBus.getDefault().register(this)
        val intent = intent
        if (intent != null) {
            findViewById<TextView>(R.id.account).text = intent.getStringExtra(ACCOUNT)
            // A missing balance extra shows ¥0.0; a balance of 12.34 shows as ¥12.3.
            findViewById<TextView>(R.id.balance).text = String.format(Locale.CHINESE, "¥%.1f", intent.getDoubleExtra(RECHARGE_BALANCE, 0.0))
        }
        // The -1 check ignores the callback that clearCheck() fires, so deselecting presets from
        // the text watcher does not wipe the text just typed.
        findViewById<RadioGroup>(R.id.rgLv).setOnCheckedChangeListener { group, checkedId ->
            if(group.id == R.id.rgLv && group.checkedRadioButtonId != -1){
                // Setting null re-enters afterTextChanged with empty text, which resets
                // rechargeMoney to 0.
                findViewById<EditText>(R.id.etMoney).setText(null)
            }
        }
        findViewById<LoadingButton>(R.id.rechargeButton).setOnClickListener {
            recharge()
        }
        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.etMoney).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val content = s.toString()
                // A single leading "0" is not accepted as an amount
                if (content.length == 1 && "0" == content) {
                    s.clear()
                }
                if (!TextUtils.isEmpty(s.toString())) {
                    // Text that is not a number, such as ".", counts as 0.
                    rechargeMoney = s.toString().toFloatOrNull() ?: 0F
                    // Typing a custom amount deselects the preset amounts
                    if (findViewById<RadioGroup>(R.id.rgLv).checkedRadioButtonId != -1) {
                        findViewById<RadioGroup>(R.id.rgLv).clearCheck()
                        // Setting the text again re-enters this watcher, but the group is
                        // unchecked by then, so it does not loop.
                        findViewById<EditText>(R.id.etMoney).setText(s)
                        findViewById<EditText>(R.id.etMoney).setSelection(1)
                    }
                } else {
                    rechargeMoney = 0F
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // Only the value 2 acts; any other value is ignored.
        viewModel.mPayRes.observe(this, Observer<Int> {
            if(it!=null){
                when(it){
                    2->paySucceed()
                }
            }
        })
        // Mirrors the request onto the button: 1 when it starts, 2 when it ends in success or
        // failure.
        viewModel.mLoadingState.observe(this, Observer {
            if(it!=null) {when (it) {
                1 -> {
                    findViewById<LoadingButton>(R.id.rechargeButton).setStatus(1)
                }
                2 -> findViewById<LoadingButton>(R.id.rechargeButton).setStatus(2)
            }}
        })
        // All reads happen between begin() and apply(), the same pairing RechargeModel uses.
        val dataLoader = DataLoader.instance().begin()
        val wxPayEnable = dataLoader.wxPayEnable()
        val aliPayEnable = dataLoader.aliPayEnable()
        val unionPayEnable = dataLoader.unionPayEnable()
        money1 = dataLoader.money1.toFloat()
        money2 = dataLoader.money2.toFloat()
        money3 = dataLoader.money3.toFloat()
        money4 = dataLoader.money4.toFloat()
        dataLoader.apply()

        // A disabled channel's button is hidden, so the user cannot check it.
        findViewById<RadioButton>(R.id.rechargeWechat).visibility =
            if (wxPayEnable) View.VISIBLE else View.GONE
        findViewById<RadioButton>(R.id.rechargeAlipay).visibility =
            if (aliPayEnable) View.VISIBLE else View.GONE
        findViewById<RadioButton>(R.id.rechargeUnion).visibility =
            if (unionPayEnable) View.VISIBLE else View.GONE
        // Amounts render as floats, so a preset of 50 shows as ¥50.0.
        findViewById<RadioButton>(R.id.lv1).text = "¥${money1}"
        findViewById<RadioButton>(R.id.lv2).text = "¥${money2}"
        findViewById<RadioButton>(R.id.lv3).text = "¥${money3}"
        findViewById<RadioButton>(R.id.lv4).text = "¥${money4}"
    }

    /**
     * Runs on the main thread; other transactions or any resCode other than 1 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxRechargeResult(eventPay: EventPay?) {
        if (eventPay != null && "wx_recharge" == eventPay.transaction) {
            if (eventPay.resCode == 1) {
                paySucceed()
            }
        }
    }

    /**
     * Hands RESULT_OK with pay_result "success" back to the caller and closes.
     */
    private fun paySucceed() {
        val intent = Intent()
        intent.putExtra("pay_result", "success")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Resolves the amount and channel, then hands off to the view model; nothing is sent when the
     * amount is below money1 or no channel is checked.
     */
    private fun recharge() {
        val checkedRadioButtonId = findViewById<RadioGroup>(R.id.rgLv).checkedRadioButtonId
        // With no preset checked the typed value stays: typing 30 with money1 at 10 sends 30,
        // while checking lv2 sends money2 whatever the text says.
        rechargeMoney =
            when {
                checkedRadioButtonId == R.id.lv1 -> {
                    money1
                }
                checkedRadioButtonId == R.id.lv2 -> {
                    money2
                }
                checkedRadioButtonId == R.id.lv3 -> {
                    money3
                }
                checkedRadioButtonId == R.id.lv4 -> {
                    money4
                }
                else -> {
                    rechargeMoney
                }
            }
        // The smallest preset amount is the minimum recharge
        if (rechargeMoney < money1) {
            Toastly.e("最低充值$money1")
            return
        }
        val c = findViewById<RadioGroup>(R.id.rechargeRG).checkedRadioButtonId
        // These strings must match the branches in RechargeViewModel.handlePayInfo, which picks
        // the payment channel from them.
        val payType =when {
            c == R.id.rechargeWechat -> {
                "weixin"
            }
            c == R.id.rechargeAlipay -> {
                "alipay"
            }
            c == R.id.rechargeUnion -> {
                "unionpay"
            }
            else -> {
                null
            }
        }
        if (payType != null){
            viewModel.recharge(this, rechargeMoney, payType)
        }else{
            Toastly.e("请选择支付方式")
        }
    }

    /**
     * Closes without a transition animation, which also applies to paySucceed and the close
     * button.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Reads a pay_result extra from a returned screen; matching ignores case, and any other value
     * or a non-OK result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK){
            val extras = data.extras
            if(extras != null){
                val payResult = extras.getString("pay_result")
                if ("fail".equals(payResult, true)) {
                    Toastly.e("支付失败")
                } else if ("cancel".equals(payResult, true)) {
                    Toastly.e("支付被取消")
                } else if ("success".equals(payResult, true)) {
                    paySucceed()
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregistered here so the EventBus stops delivering events to this destroyed screen.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
