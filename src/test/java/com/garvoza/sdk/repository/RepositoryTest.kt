/*
 * Robolectric tests of the repository layer. The first test registers and logs in through
 * LoginModel against Host.server(), reads the saved user back through UserDao's LiveData, then
 * logs out through SetupFragment. Other tests check that SiteModel stores a place chosen twice as
 * one row with frequency 2. The last test checks that Order, Coupon and DJBusiness.Item keep their
 * fields through a Parcel round trip.
 */
package com.garvoza.sdk.repository

import android.os.Parcel
import android.os.Parcelable
import com.garvoza.host.Host
import com.garvoza.sdk.address.SiteModel
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.sdk.repository.pojo.DJBusiness
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.main.login.LoginModel
import com.garvoza.service.main.util.EMUtil
import com.garvoza.service.personal.set.SetupFragment
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    /** Register then login (both save through EMUtil.passenger2User), read back through UserDao's LiveData, then log out. */
    @Test
    fun loginSavesTheUserAndLogoutDeletesIt() {
        Host.server()
        // The delete runs on the io scheduler and the test blocks on it, so the table is empty
        // before login starts.
        Completable.fromAction { AppDatabase.getInstance().userDao().deleteAllUsers() }.subscribeOn(Schedulers.io()).blockingAwait()
        val phone = "13" + (100000000..999999999).random()
        // Login runs only after register has emitted, using the same phone number and password.
        val login = LoginModel.register(phone, "86", "secret1").flatMap { LoginModel.login(phone, "secret1") }.test()
        assertTrue(Host.waitUntil { login.isTerminated })
        login.assertNoErrors()
        val users = ArrayList<User?>()
        // observeForever records every emission, nulls included. The test can then wait on the
        // latest value and later see the null that logout produces.
        AppDatabase.getInstance().userDao().getUser().observeForever { users.add(it) }
        assertTrue(Host.waitUntil { users.lastOrNull() != null })
        // The expected name is the last four digits of the phone followed by 乘客.
        val user = users.last()!!
        // fields the screens read, as the stand-in's Passenger JSON (snake_case) carries them
        assertEquals(listOf(phone, phone.takeLast(4) + "乘客", "普通会员", XAPP.instance().hostPic),
                listOf(user.userPhone, user.userName, user.gradeName, user.userAvatar))
        assertEquals(3, user.singleOrder)
        assertTrue(user.userId > 0 && !user.qiniuToken.isNullOrEmpty())
        // DataLoader's values survive into a new begin()
        assertEquals(true to user.userId, DataLoader.instance().begin { isLogin() to userId })

        SetupFragment().doLoginOut()
        // Logging out deletes the user, which makes the LiveData emit null.
        assertTrue(Host.waitUntil { users.last() == null })
        assertFalse(EMUtil.isLogin())
    }

    @Test
    fun siteChosenTwiceIsStoredOnceWithItsFrequency() {
        // The nanoTime suffix makes the name unique, so rows left by earlier runs don't match the
        // filter.
        val name = "西湖文化广场" + System.nanoTime()
        val site = XLocation(30.2741, 120.1551, name, "杭州市下城区环城北路")
        val model = SiteModel()
        // The chain runs in order: save, save again, then read the history.
        val history = model.save2Database(site).flatMap { model.save2Database(site) }.flatMap { model.getHistory() }.test()
        assertTrue(Host.waitUntil { history.valueCount() > 0 })
        val stored = history.values()[0].filter { it.name == name }
        // One row with frequency 2 checks both that the place was stored once and that both picks
        // were counted.
        assertEquals(listOf(2), stored.map { it.frequency })
    }

    /** An order, a coupon and a business type keep their fields through a Parcel, as intents and saved state carry them. */
    @Test
    fun parcelledOrderCouponAndBusinessKeepTheirFields() {
        // Writes the value, rewinds, and reads it back with the creator. Without
        // setDataPosition(0), reading would start at the end of the written data.
        fun <T : Parcelable> copy(value: T, creator: Parcelable.Creator<T>): T {
            val parcel = Parcel.obtain()
            value.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            // The parcel is recycled only after the copy has been built from it.
            return creator.createFromParcel(parcel).also { parcel.recycle() }
        }
        val order = copy(Order().apply { id = 7; tag = "vip"; confirmCode = "4321"; isProto = true; payType = "balance"; employExperience = "8" },
            Order.CREATOR)
        assertEquals(listOf(7L, "vip", "4321", true, "balance", "8"),
            listOf(order.id, order.tag, order.confirmCode, order.isProto, order.payType, order.employExperience))
        val coupon = copy(Coupons.Coupon().apply { couponId = 3; couponName = "新人券"; useTimes = "0,86399"; is_see = 1; conUse = "00:00-23:59"; isInTime = 1 },
            Coupons.Coupon.CREATOR)
        assertEquals(listOf(3L, "新人券", "0,86399", 1, "00:00-23:59", 1),
            listOf(coupon.couponId, coupon.couponName, coupon.useTimes, coupon.is_see, coupon.conUse, coupon.isInTime))
        val item = copy(DJBusiness.Item().apply { id = 11; orderType = "1"; business = "daijia" }, DJBusiness.Item.CREATOR)
        assertEquals(listOf(11L, "1", "daijia"), listOf(item.id, item.orderType, item.business))
    }
}
