/*
 * Shows a coupon list fragment found through the "/personal/coupon" route, with its toolbar
 * hidden, selection enabled, and the caller's couponId passed on (-1 when absent). "No use" and
 * "commit" both finish with RESULT_OK. Commit adds the fragment's selected coupon only when one is
 * chosen and its isInTime equals 1.
 */
package com.garvoza.service.main.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.repository.SelectCoupon
import com.garvoza.service.main.R

class ChoiceCouponActivity:AppActivity() {
    private var fragment: Fragment? = null

    override fun getLayoutResId(): Int = R.layout.main_activity_choice_coupon

    override fun onCreateProxy(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        toolbar.findViewById<TextView>(R.id.toolbar_title).setText(R.string.main_choice_coupon)
        setSupportActionBar(toolbar)
        fragment = ARouter.getInstance().build("/personal/coupon").navigation() as Fragment
        fragment?.let {
            val bundle = Bundle()
            bundle.putBoolean("isShowToolbar", false)
            bundle.putBoolean("isCanSelected", true)
            bundle.putLong("couponId", intent.getLongExtra("couponId",-1));
            it.arguments = bundle
        }
        // commitNow attaches the fragment synchronously; the `!!` throws if the route produced no
        // fragment.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment!!).commitNow()

        findViewById<TextView>(R.id.noUse).setOnClickListener { use(-1) }
        findViewById<Button>(R.id.commit).setOnClickListener { use(1) }
    }

    /**
     * position is only a flag: -1 skips selection, and any other value reads the fragment's
     * choice.
     */
    private fun use(position: Int) {
        val data = Intent()
        if (position != -1){
            // The routed fragment must implement SelectCoupon, otherwise this cast throws.
            val coupon = fragment as SelectCoupon
            val selectCoupon = coupon.selectItemCoupon()
            // An invalid or missing selection still returns RESULT_OK, just without the "coupon"
            // extra, exactly like choosing no coupon.
            if (selectCoupon != null && selectCoupon.isInTime == 1) {
                data.putExtra("coupon", selectCoupon)
            }
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
