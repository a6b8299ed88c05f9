/*
 * Screen for confirming a driver order. It copies trip, fee, coupon and booking data from its
 * arguments into a HomeViewModel, wires up the form's clicks, and redraws the price, button state
 * and coupon text from the view model's LiveData. The driver-count, booking-time and contact
 * pickers are handled by separate listener classes, each given this fragment. Coupon and contact
 * choices return through onActivityResult. When an order is created, this screen closes and the
 * order ids go to the target fragment.
 */
package com.garvoza.service.daijia.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.langwazi.loadingbutton.LoadingButton
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.util.ContactsHelper
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.pojo.Budget
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.sdk.repository.pojo.DJBusiness
import com.garvoza.service.daijia.R
import com.garvoza.service.main.order.ChoiceCouponActivity
import java.util.Locale

class CreateFragment : AppFragment() {
    internal lateinit var viewModel: HomeViewModel
    internal val REQUEST_CONTACTS = 3
    private val REQUEST_COUPON = 4
    internal var orderTypeDialog: OrderTypeDialog? = null

    override fun getLayoutResId(): Int {
        return R.layout.dj_fragent_create
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        // Arguments must be set. bookTime and useReason are cast to non-null types, so a missing
        // key throws here.
        viewModel.businessType = arguments!!.get("businessType") as DJBusiness.Item?
        viewModel.bookSite = arguments!!.get("bookSite") as XLocation?
        viewModel.desSite = arguments!!.get("desSite") as XLocation?
        viewModel.setBookTime(arguments!!.get("bookTime") as Long)
        viewModel.mFee = arguments!!.get("mFee") as Budget.Fee?
        viewModel.coupon = arguments!!.get("coupon") as Coupons.Coupon?
        viewModel.useReason = arguments!!.get("useReason") as Int
        setViews()
        observe()

        // A price is only fetched when no fee was passed in. The booking flag is true when the
        // startTime label is not "现在出发".
        if (viewModel.mFee == null) {
            view!!.findViewById<TextView>(R.id.startTime).apply {
                viewModel.getPrice(text.toString() != "现在出发")
            }
        }

        // useReason 1 shows the coupon and daijiaoCon rows with the normal call text. Any other
        // value hides them and relabels the button.
        if (viewModel.useReason == 1) {
            view!!.findViewById<TextView>(R.id.coupon).visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.daijiaoCon).visibility = View.VISIBLE
            view!!.findViewById<LoadingButton>(R.id.callDaijia).setText(getString(R.string.dj_call))
        } else {
            view!!.findViewById<TextView>(R.id.coupon).visibility = View.GONE
            view!!.findViewById<RelativeLayout>(R.id.daijiaoCon).visibility = View.GONE
            view!!.findViewById<LoadingButton>(R.id.callDaijia).setText("因公出行")
        }
    }

    private fun setViews() {
        setNum(1)
        view!!.findViewById<TextView>(R.id.driverNo).setOnClickListener(CreateDriverNumClickListener(this))
        view!!.findViewById<TextView>(R.id.startTime).setOnClickListener(CreateBookTimeClickListener(this))
        // Toggles the phone-entry section. Expanding turns the arrow 0→180 degrees and collapsing
        // turns it back.
        view!!.findViewById<RelativeLayout>(R.id.daijiaoCon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (view!!.findViewById<LinearLayout>(R.id.editPhoneCon).visibility == View.GONE) {
                    view!!.findViewById<LinearLayout>(R.id.editPhoneCon).visibility = View.VISIBLE
                    rotateArrow(0f, 180f)
                } else {
                    view!!.findViewById<LinearLayout>(R.id.editPhoneCon).visibility = View.GONE
                    rotateArrow(180f, 0f)
                }
            }
        })
        view!!.findViewById<LoadingButton>(R.id.callDaijia).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A blank phone number only blocks ordering while the phone section is open. The
                // check trims the text, but the untrimmed text is what gets sent.
                if (view!!.findViewById<LinearLayout>(R.id.editPhoneCon).visibility == View.VISIBLE) {
                    val editPhone = view!!.findViewById<EditText>(R.id.editPhone).text.toString()
                    if (TextUtils.isEmpty(editPhone.trim())) {
                        Toast.makeText(activity, getString(R.string.dj_please_cus_phone), Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                val customerPhone = if (view!!.findViewById<LinearLayout>(R.id.editPhoneCon).visibility == View.VISIBLE) view!!.findViewById<EditText>(R.id.editPhone).text.toString() else ""
                // The driver count lives in the view's tag, set by setNum. A missing or non-Int
                // tag falls back to 1.
                val driverNo = view!!.findViewById<TextView>(R.id.driverNo).tag as? Int ?: 1
                val starTime = view!!.findViewById<TextView>(R.id.startTime).text.toString()
                viewModel.createOrder(customerPhone, driverNo, starTime)
            }
        })
        view!!.findViewById<ImageView>(R.id.createBack).setOnClickListener { fragmentManager?.popBackStack() }
        view!!.findViewById<TextView>(R.id.coupon).setOnClickListener { choiceCoupon() }
        view!!.findViewById<TextView>(R.id.toContract).setOnClickListener(CreateContactsClickListener(this))
    }

    private fun choiceCoupon() {
        val intent = Intent(mActivity, ChoiceCouponActivity::class.java)
        // With no coupon chosen, id 0 is sent. The result returns under REQUEST_COUPON.
        intent.putExtra("couponId", viewModel.coupon?.couponId ?: 0L)
        intent.putExtra("type", "daijia")
        startActivityForResult(intent, REQUEST_COUPON)
    }

    private fun rotateArrow(fromDegrees: Float, toDegrees: Float) {
        val rotateAnimation = RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        // fillAfter keeps the arrow in its end orientation once the 600 ms turn finishes.
        rotateAnimation.fillAfter = true
        rotateAnimation.duration = 600
        view!!.findViewById<ImageView>(R.id.bottomArrow)
                .startAnimation(rotateAnimation)
    }

    private fun observe() {
        viewModel.costRes.observe(this, Observer<Cost> { it -> if (it != null) showCost(it) })
        viewModel.createOrderResult.observe(this, Observer<LongArray> { if (it != null) createOrderResult(it) })
        // Only status 1 puts the button into state 1. Every other value, null included, sets state
        // 2.
        viewModel.loadingStatus.observe(this, Observer<Int> {
            if (it != null && it == 1) {
                view!!.findViewById<LoadingButton>(R.id.callDaijia).setStatus(1)
            } else {
                view!!.findViewById<LoadingButton>(R.id.callDaijia).setStatus(2)
            }
        })
        // The user is kept on the view model as each value arrives, null included.
        viewModel.getUser().observe(this, Observer<User> { viewModel.user = it })
        viewModel.appSetting.observe(this, CreateAppSettingObserver(this))
    }

    /**
     * Works out the amount to pay and the coupon saving from the budget total, which is 0 when
     * missing. For example, with a total of 100, a type-1 coupon with discount 80 gives a payment
     * of 80 and shows a 20.0 saving. Any other coupon type with deductible 15 gives 85 and a 15.0
     * saving.
     */
    private fun showCost(costMoney: Cost) {
        val money = costMoney.budget?.total ?: 0f
        var payMoney = money
        costMoney.coupon?.let {
            payMoney = if (it.type == 1) {
                it.discount * money / 100
            } else {
                money - it.deductible
            }
        }
        (money - payMoney).coerceAtLeast(0f).takeIf { it > 0 }?.also {
            view!!.findViewById<TextView>(R.id.coupon).text = String.format(Locale.CHINESE, "优惠券抵扣%.1f元", it)
        } ?: let {
            view!!.findViewById<TextView>(R.id.coupon).text = getString(R.string.dj_coupon)
        }
        // Clamping happens after the saving is computed, so a deductible larger than the total
        // shows 0 to pay.
        payMoney = payMoney.coerceAtLeast(0f)
        view!!.findViewById<TextView>(R.id.esMoney).text = "" + payMoney
        // Without a destination only a starting price can be shown, so the "about" hint is hidden
        // and the unit text changes.
        if (viewModel.desSite == null) {
            view!!.findViewById<TextView>(R.id.about).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.yuan).text = "元起"
        } else {
            view!!.findViewById<TextView>(R.id.about).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.yuan).text = "元"
        }
    }

    private fun createOrderResult(orderIds: LongArray) {
        val intent = Intent()
        intent.putExtra("orderIds", orderIds)
        // Pops back to and including the "create" entry, then passes the ids straight to the
        // target fragment with RESULT_OK. Nothing is delivered if no target fragment was set.
        fragmentManager?.popBackStack("create", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null data intent is ignored for every request, and so is any result other than
        // RESULT_OK.
        data?.let {
            when {
                requestCode == REQUEST_COUPON && resultCode == Activity.RESULT_OK -> {
                    viewModel.coupon = it.getParcelableExtra("coupon")
                }
                requestCode == REQUEST_CONTACTS && resultCode == Activity.RESULT_OK -> {
                    // Fills in the phone field only when the helper returns a contact. Otherwise
                    // the field keeps its text.
                    ContactsHelper.onHandContacts(mActivity!!, it)?.apply {
                        view!!.findViewById<EditText>(R.id.editPhone).setText(phoneNo)
                    }
                }
                else -> Unit
            }

        }
    }


    /**
     * Values of 0 or below become 1. The count is stored in the tag that the call button reads.
     */
    fun setNum(num: Int) {
        var num = num
        if (num <= 0) num = 1
        view!!.findViewById<TextView>(R.id.driverNo).tag = num
        val dNo = String.format(Locale.CHINESE, "已选择%d位司机", num)
        val span = SpannableString(dNo)
        // Colours only the number, between the fixed three-character prefix and suffix. For num 2
        // the text has 7 characters, so the span covers index 3 up to 4.
        span.setSpan(ForegroundColorSpan(Color.parseColor("#007ccb")), 3, dNo.length - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.driverNo).text = span
    }
}
