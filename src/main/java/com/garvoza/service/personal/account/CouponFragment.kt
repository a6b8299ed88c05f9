/*
 * Shows the user's coupons in a paged, refreshable list and, when opened for choosing, lets the
 * user pick one coupon that the host reads back through selectItemCoupon. Fragment arguments
 * decide whether the toolbar shows, whether rows can be selected and which couponId starts
 * checked. selectedIndex is set both by item clicks and by the adapter callback when the
 * preselected coupon's row is bound. Adding a coupon opens BindCouponFragment over this one, and a
 * RESULT_OK result for REQUEST_CODE reloads the list from page 1.
 */
package com.garvoza.service.personal.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.SelectCoupon
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.service.main.home.IHome
import com.garvoza.service.main.util.LoadMoreView
import com.garvoza.service.personal.R

@Route(path = "/personal/coupon")
class CouponFragment : AppFragment(), SelectCoupon {

    private lateinit var viewModel: CouponViewModel
    private val REQUEST_CODE = 1

    private var selectedIndex = -1
    private var couponId = -1L

    companion object {
        fun newInstance() = CouponFragment()

    }

    /**
     * Casts the host activity to IHome for its container id; a host that does not implement IHome
     * throws ClassCastException when the add button is pressed.
     */
    private fun home() = mActivity as IHome

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_coupons
    }

    private var adapter: CouponAdapter? = null

    private var isCanSelected = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.run {
            if (!this.getBoolean("isShowToolbar")) {
                requireView().findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE
            }
            isCanSelected = this.getBoolean("isCanSelected", false)
            // Bundle.getLong returns 0 when the key is missing, so without a couponId argument the
            // adapter matches against 0; with no arguments at all couponId stays -1.
            couponId = this.getLong("couponId")
        }

        viewModel = ViewModelProviders.of(this).get(CouponViewModel::class.java)

        requireView().findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_coupon)

        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                fragmentManager?.popBackStack()
            }
        })

        requireView().findViewById<TextView>(R.id.addCoupon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                fragmentManager?.run {

                    val target = BindCouponFragment.newInstance()
                    target.setTargetFragment(this@CouponFragment, REQUEST_CODE)
                    // This fragment is hidden rather than replaced, so its list survives, and
                    // popping the back stack entry shows it again.
                    this.beginTransaction().hide(this@CouponFragment).add(home().containerId(), target,
                            target.javaClass.name).apply {
                        this.addToBackStack(null)
                    }.commitAllowingStateLoss()
                }

            }
        })

        adapter = CouponAdapter(R.layout.main_item_choice_coupon, isCanSelected, couponId) {
            selectedIndex = it
        }

        adapter?.setOnItemClickListener { position, data ->

            selectedIndex = position

            // Rebinding every row redraws the check images from the new selectedId.
            adapter?.selectedId = data.couponId
            adapter?.notifyDataSetChanged()
            adapter?.datas
        }

        LoadMoreView<Coupons.Coupon>().initViews(
                this,
                requireView().findViewById(R.id.refresh),
                requireView().findViewById(R.id.multiStateView),
                adapter!!,
                viewModel,
                requireView().findViewById(R.id.more))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {

            viewModel.refreshData()

        }
    }

    /**
     * Returns the coupon at selectedIndex, or null when nothing is selected or the index is past
     * the loaded items, for example after a refresh returns fewer rows.
     */
    override fun selectItemCoupon(): Coupons.Coupon? {
        val mDatas = adapter?.mDatas

        val size = mDatas?.size!!
        if (selectedIndex >= 0 && size > selectedIndex) {
            return mDatas!![selectedIndex]
        } else return null
    }

}
