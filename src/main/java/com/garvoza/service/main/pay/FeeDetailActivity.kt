/*
 * Shows the fare breakdown for an order: it reads the total, a list of FeeItem rows and an
 * optional rules alias from the launching intent. The total is formatted and partly resized, and
 * the rows go into a RecyclerView through FeeDetailAdapter. Tapping the pricing-rule view routes
 * to "/main/richtxt" with the alias.
 */
package com.garvoza.service.main.pay

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.repository.pojo.FeeItem
import com.garvoza.service.main.R
import com.garvoza.service.main.util.EMUtil

import java.util.Locale

class FeeDetailActivity : AppActivity() {

    /**
     * These keys must match the literal extras PayActivity puts when it opens this screen.
     */
    private val FEE_DETAIL = "fee_detail"
    private val FEE_AMOUNT = "fee_amount"
    private val FEE_RULES = "fee_rules"

    override fun getLayoutResId() = R.layout.main_pay_activity_fee_detail

    override fun onCreateProxy(savedInstanceState: Bundle?) {
        EMUtil.toolBar(this, "费用详情")

        // A missing amount falls back to 0.0 and is shown as "¥0.0".
        val amount = intent.getDoubleExtra(FEE_AMOUNT, 0.0)
        val list = intent.getParcelableArrayListExtra<FeeItem>(FEE_DETAIL)
        // Null unless the caller set it; PayActivity sets it only for "daijia" orders, so other
        // orders pass a null alias to the rules page.
        val rule = intent.getStringExtra(FEE_RULES)

        // %.1f always leaves exactly one decimal digit, so 12.0 gives "¥12.0".
        val sum = String.format(Locale.CHINESE, "¥%.1f", amount)
        // Fixed 18dp size for the currency sign and the last digit
        val spannable = SpannableString(sum)
        spannable.setSpan(AbsoluteSizeSpan(18, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // With "¥12.0" this span covers index 4 to 5, the single decimal digit.
        spannable.setSpan(
            AbsoluteSizeSpan(18, true),
            sum.length - 1,
            sum.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.sumMoney).text = spannable
        findViewById<TextView>(R.id.chargingRule).setOnClickListener {
            ARouter.getInstance().build("/main/richtxt")
                .withString("txt_alias", rule)
                .withString("title", "计价规则")
                .navigation()
        }

        // Without a list the RecyclerView gets no layout manager or adapter and stays empty.
        if (list != null) {
            findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
            val adapter = FeeDetailAdapter(R.layout.main_pay_item_detail)
            adapter.resetData(list)
            findViewById<RecyclerView>(R.id.rv).adapter = adapter
        }
    }
}
