/*
 * Covers account screens against the local server: saving the profile with an avatar upload,
 * binding coupon codes, paging the coupon list in a shifted time zone, the recharge minimum, the
 * avatar picker's permissions and cancelling the account. Each test begins with login, which
 * registers and logs in a random phone through LoginModel. The binding test calls
 * Host.server(fresh = true) before that. Screens are shown by show in a new FragmentActivity, and
 * results are polled with Host.waitUntil.
 */
package com.garvoza.service.personal.account

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.garvoza.host.Host
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.service.main.login.LoginModel
import com.garvoza.service.main.order.ChoiceCouponActivity
import com.garvoza.service.main.pay.RechargeActivity
import com.garvoza.service.main.util.EMUtil
import com.garvoza.service.personal.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.io.File
import java.time.Instant
import java.time.ZoneOffset
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AccountTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A fresh passenger registered and logged in through the app's LoginModel, the SMS code read from the stand-in. */
    private fun login(): String {
        Host.server()
        val phone = "13" + (100000000..999999999).random()
        val sms = LoginModel.getSmsCode(phone, "86").test()
        assertTrue(Host.waitUntil { sms.isTerminated })
        val login = LoginModel.checkCode(phone, "86", Host.code("sms", phone), "sms")
            .flatMap { LoginModel.register(phone, "86", "secret1") }.flatMap { LoginModel.login(phone, "secret1") }.test()
        assertTrue(Host.waitUntil { login.isTerminated })
        login.assertNoErrors()
        return phone
    }

    /**
     * Adds the fragment to a new activity's content and commits now, so requireView works right
     * after.
     */
    private fun show(fragment: Fragment) = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        .supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

    @Test
    fun profileSaveUploadsTheAvatarAndTheUserRowFollows() {
        login()
        val viewModel = AccountViewModel(app)
        // kept here: nothing else holds this Room LiveData (its invalidation tracker keeps only a weak observer)
        val row = viewModel.getUser().apply { observeForever { } }
        assertTrue(Host.waitUntil { row.value != null })
        val png = File(app.cacheDir, "head.png")
        // A 4x4 PNG in cacheDir serves as the avatar file to upload.
        png.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        viewModel.putInfo(row.value, png.path, "王小明", 1, "王大明", "13900001234")
        // Waits for mUpRes to reach 1 and for the Room row to carry the new name, so the saved
        // profile has been written back locally.
        assertTrue(Host.waitUntil { viewModel.mUpRes.value == 1 && row.value?.userName == "王小明" })
        val user = row.value!!
        assertEquals(listOf(1, "王大明", "13900001234"), listOf(user.gender, user.urgentName, user.urgentPhone))
        // The URL stored on the row must serve exactly the uploaded bytes.
        assertArrayEquals(png.readBytes(), URL(user.userAvatar).readBytes())
    }

    @Test
    fun bindingACouponCodeTwiceOrAWrongCodeFails() {
        Host.server(fresh = true)
        login()
        val fragment = BindCouponFragment.newInstance()
        show(fragment)
        fun bind(code: String): String {
            // Counting toasts before the tap lets the wait see this bind's toast even when its
            // text repeats the previous one.
            val shown = shadowOf(app).shownToasts.size
            fragment.requireView().findViewById<EditText>(R.id.couponCode).setText(code)
            fragment.requireView().findViewById<View>(R.id.bind).performClick()
            assertTrue(Host.waitUntil { shadowOf(app).shownToasts.size > shown })
            return ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.devkit_message).text.toString()
        }
        // The same code twice, then a different code. The expected toasts are bound, already
        // bound, and wrong password, in that order.
        assertEquals(listOf("绑定成功", "该优惠券已绑定，领取失败", "密码错误"), listOf("GVZA123456", "GVZA123456", "GVZA111111").map(::bind))
    }

    /** Pages of 20; the coupons' all-day window (use_times, seconds of the local day) holds where the date is not UTC's. */
    @Test
    fun theCouponListLoadsItsSecondPageAtTheEnd() {
        login()
        val zone = TimeZone.getDefault()
        // Picks a zone whose date differs from UTC's. From 10:00 UTC, Kiritimati (UTC+14) is
        // already on the next day. Before that, Etc/GMT+12 (UTC-12) is still on the previous day;
        // at 09:00 UTC, for example, it is 21:00 there.
        TimeZone.setDefault(TimeZone.getTimeZone(if (Instant.now().atZone(ZoneOffset.UTC).hour >= 10) "Pacific/Kiritimati" else "Etc/GMT+12"))
        try {
            val list = Robolectric.buildActivity(ChoiceCouponActivity::class.java).setup().get().findViewById<RecyclerView>(R.id.more)
            val adapter = list.adapter as CouponAdapter
            assertTrue(Host.waitUntil { adapter.mDatas.size == 20 })
            // Every coupon of the first page must count as in time despite the shifted date.
            assertTrue(adapter.mDatas.all { it.isInTime == 1 })
            list.scrollToPosition(adapter.itemCount - 1)
            // 23 in all: a full page of 20, then 3 more.
            assertTrue(Host.waitUntil { adapter.mDatas.size == 23 })
        } finally {
            // Restores the default zone even on failure, so later tests run in the original zone.
            TimeZone.setDefault(zone)
        }
    }

    /** A typed amount cleared again, or one that is no number ("."), is below the smallest recharge. */
    @Test
    fun aClearedOrUnreadableAmountIsBelowTheMinimumRecharge() {
        login()
        DataLoader.instance().begin().putMoney1(100f).putMoney2(300f).putMoney3(500f).putMoney4(1000f).apply() // as InfoService stores them
        val activity = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        val amount = activity.findViewById<EditText>(R.id.etMoney)
        activity.findViewById<View>(R.id.rechargeWechat).performClick()
        // Typing 200 first makes each case an edit away from a valid amount.
        for (typed in listOf("", ".")) {
            amount.setText("200")
            amount.setText(typed)
            activity.findViewById<View>(R.id.rechargeButton).performClick()
            assertTrue(ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.devkit_message).text.startsWith("最低充值"))
            // Cleared so that the next case fails if it shows no toast of its own.
            ShadowToast.reset()
        }
    }

    /** The avatar picker opens with storage and camera granted, the location not. */
    @Test
    fun theAvatarPickerNeedsNoLocation() {
        login()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val fragment = ARouter.getInstance().build("/personal/account").navigation() as Fragment
        show(fragment)
        fragment.requireView().findViewById<View>(R.id.avatar).performClick()
        // With location denied, tapping the avatar must still start an ACTION_GET_CONTENT picker.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(fragment.requireActivity()).nextStartedActivity?.action)
    }

    @Test
    fun cancellingTheAccountLogsOut() {
        val phone = login()
        val fragment = ARouter.getInstance().build("/account/cancellation").navigation() as Fragment
        show(fragment)
        fragment.requireView().findViewById<View>(R.id.btn_cancellation).performClick()
        // Cancelling must clear the stored login.
        assertTrue(Host.waitUntil { !EMUtil.isLogin() })

        val again = LoginModel.login(phone, "secret1").test()
        assertTrue(Host.waitUntil { again.isTerminated })
        // After cancellation, the old credentials must fail with code 30044.
        assertEquals(30044, (again.errors().single() as NetException).code)
    }
}
