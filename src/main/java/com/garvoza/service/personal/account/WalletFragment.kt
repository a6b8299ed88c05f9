/*
 * Shows the wallet balance and links to the account records, coupons and recharge screens. It
 * observes WalletViewModel.walletInfo to fill the balance, queries once when created and again
 * after a successful recharge. Records and coupons open in the host's container, hiding this
 * fragment behind a back-stack entry.
 */
package com.garvoza.service.personal.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.service.main.home.IHome
import com.garvoza.service.main.pay.RechargeActivity
import com.garvoza.service.personal.R

/**
 * 钱包
 */
@Route(path = "/personal/wallet")
class WalletFragment : AppFragment() {

    /**
     * Tags the recharge request so onActivityResult can pick out its result.
     */
    private val REQUEST_RECHARGE: Int = 1

    private lateinit var viewModel: WalletViewModel
    private lateinit var mPhone: String

    /**
     * Stays 0.0 until a wallet response with money arrives; showRecharge passes it on as
     * recharge_balance.
     */
    private var balanceMoney: Double = 0.0

    /**
     * The host activity must implement IHome or the cast throws; showFragment uses it for the
     * container id.
     */
    fun home(): IHome = mActivity as IHome

    override fun getLayoutResId(): Int = R.layout.p_fragment_wallet

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(WalletViewModel::class.java)

        //基本信息
        requireView()
            .findViewById<Toolbar>(R.id.toolbar)
            .findViewById<TextView>(R.id.toolbar_title)
            .setText(R.string.main_wallet)
        requireView()
            .findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { fragmentManager?.popBackStack() }

        viewModel.walletInfo.observe(this, Observer {
            // Responses without money leave both the field and the shown text as they were.
            if (it?.money != null) {
                balanceMoney = it.money!!.balance()
                requireView().findViewById<TextView>(R.id.balance)
                    .text = CommonUtil.d2s(balanceMoney)
            }
        })

        //获取用户信息
        DataLoader.instance().begin().also {
            // Set before the click listeners are attached, so showRecharge finds mPhone
            // initialized.
            mPhone = it.userPhone
        }.apply()

        // Hides this fragment instead of replacing it and records the step on the back stack, so
        // popping it shows the wallet again; commitAllowingStateLoss lets the commit go through
        // after state is saved.
        val showFragment = { fragment: AppFragment ->
            fragmentManager?.apply {
                this
                    .beginTransaction()
                    .hide(this@WalletFragment)
                    .add(home().containerId(), fragment, fragment.javaClass.name)
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            }
            Unit
        }

        requireView().findViewById<TextView>(R.id.flow)
            .setOnClickListener { showFragment(FlowFragment.newInstance()) }
        requireView().findViewById<TextView>(R.id.coupon)
            .setOnClickListener { showFragment(CouponFragment.newInstance()) }
        requireView().findViewById<Button>(R.id.recharge)
            .setOnClickListener { showRecharge() }

        //查询
        viewModel.queryWallet()
    }

    private fun showRecharge() {
        val recharge = Intent(mActivity, RechargeActivity::class.java)
        recharge.putExtra("accountPhone", mPhone)
        recharge.putExtra("recharge_balance", balanceMoney)
        startActivityForResult(recharge, REQUEST_RECHARGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Re-queries only for a RESULT_OK recharge result that carries an Intent; anything else
        // leaves the balance as is.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && requestCode == REQUEST_RECHARGE) {
                viewModel.queryWallet()
            }
        }
    }
}
