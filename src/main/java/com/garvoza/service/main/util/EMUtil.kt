/*
 * Small helpers for the app's screens: a bounce animation, applying the stored language, toolbar
 * titles, login checks, and page and day arithmetic. Stored settings go through DataLoader, with
 * each access opened by begin() and closed by apply(). passenger2User checks a server Passenger
 * response and passes it to saveUser, which writes the user to the database and then records the
 * login in DataLoader.
 */
package com.garvoza.service.main.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.pojo.Passenger
import com.garvoza.service.main.R
import com.garvoza.service.main.login.LoginActivity
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.Date
import java.util.Locale

object EMUtil {

    fun jumpAnimation(view: View) {
        // Moves the view 20 pixels up. REVERSE with one repeat plays the move back down, so the
        // bounce lasts 400 ms, and with fillAfter off the view ends where it started.
        val animation = TranslateAnimation(0F, 0F, 0F, -20F)
        animation.interpolator = LinearInterpolator()
        animation.duration = 200
        animation.repeatMode = Animation.REVERSE
        animation.repeatCount = 1
        animation.fillAfter = false
        view.startAnimation(animation)
    }

    fun loadLanguage(context: Context) {
        val resources = context.resources
        val configuration = resources.configuration
        val displayMetrics = resources.displayMetrics

        // Only "zh-tw" selects Taiwan; "zh" and any other stored value fall back to simplified
        // Chinese.
        DataLoader.instance().begin().also {
            when (it.language) {
                "zh" -> {
                    configuration.locale = Locale.SIMPLIFIED_CHINESE
                }
                "zh-tw" -> {
                    configuration.locale = Locale.TAIWAN
                }
                else -> {
                    configuration.locale = Locale.SIMPLIFIED_CHINESE
                }
            }
        }.apply()

        resources.updateConfiguration(configuration, displayMetrics)
    }

    fun toolBar(activity: AppCompatActivity, title: String) {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The built-in title is blanked so only the custom toolbar_title text shows.
        toolbar.title = ""
        val toolbarTitle = toolbar.findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = title

        activity.setSupportActionBar(toolbar)
    }

    fun isLogin() : Boolean {
        val loader = DataLoader.instance().begin()
        val res = loader.isLogin()
        loader.apply()

        return res
    }

    fun toLogin(activity: Activity?) {
        activity?.let {
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
    }

    fun passenger2User() : ObservableTransformer<Passenger, User> {
        return ObservableTransformer {
            // The map runs on the io thread, so saveUser's database insert stays off the main
            // thread. A response whose code is not 1 or whose info is missing becomes a
            // NetException through onError, and only a saved User reaches the main thread.
            it.subscribeOn(Schedulers.io())
                .map { p ->
                    if (p == null) throw NetException(p)
                    else if (p.code != 1) throw NetException(p)
                    else if (p.info == null) throw NetException(p)
                    else saveUser(p)
                }
                .observeOn(AndroidSchedulers.mainThread())
        }
    }

    /**
     * Requires passenger.info to be non-null, because each !! throws otherwise; passenger2User
     * checks this before calling.
     */
    fun saveUser(passenger: Passenger) : User {
        val user = User().apply {
            userId = passenger.info!!.memberId
            version = passenger.info!!.version
            userName = passenger.info!!.name
            userPhone = passenger.info!!.phone
            userAvatar = "${XAPP.instance().hostPic}${passenger.info!!.avatar}"
            // Defaults to 1 when grade or its singleOrder is absent.
            singleOrder = passenger.grade?.singleOrder ?: 1
            companyId = passenger.info!!.companyId
            country = passenger.info!!.country
            qiniuToken = passenger.token?.qiniuToken
            gender = passenger.info!!.gender
            urgentName = passenger.info!!.urgentName
            urgentPhone = passenger.info!!.urgentPhone
            canSign = passenger.info!!.canSign
            wasEc = passenger.info!!.passengerType
            qiyeName = passenger.info!!.enterpriseName
            canQiyeYouhui = passenger.info!!.isDeduction
            qiyeId = passenger.info!!.enterpriseId
            qiyeYouhuiMoney = passenger.info!!.enterpriseMemberDeduction
            gradeName = passenger.info!!.gradeName
        }
        AppDatabase.instance.userDao().insertUser(user)

        // The login flag and basic profile fields are cached only after the database insert
        // returns.
        DataLoader.instance().begin()
            .putLogin(true)
            .putUserId(user.userId)
            .putUserPhone(user.userPhone)
            .putUserName(user.userName)
            .putUserCompanyId(user.companyId)
            .apply()

        return user
    }

    fun getTotalPage(total: Int, limit: Int): Int {
        var pages = 0

        // This is ceiling division. A total of 25 with limit 10 gives 2 plus 1 for the remainder,
        // so 3 pages; a total of 20 gives 2, and a total of 0 gives 0. A limit of 0 throws
        // ArithmeticException.
        if (total % limit == 0) {
            pages = total / limit
        } else {
            pages = total / limit + 1
        }

        return pages
    }

    /**
     * 判断是否是第二天
     */
    fun isNextDay(time: Long): Boolean {
        // Returns true only when now is later than 00:00:00 of the calendar day after time, in the
        // default time zone. For a time of 23:50, the result turns true just after the next
        // midnight.
        val currentTime = System.currentTimeMillis()
        val date1 = Date(currentTime)
        val calendar = Calendar.getInstance()
        calendar.time = date1

        val date2 = Date(time)
        val calendar2 = Calendar.getInstance()
        calendar2.time = date2

        calendar2[Calendar.YEAR] = calendar2[Calendar.YEAR]
        calendar2[Calendar.MONTH] = calendar2[Calendar.MONTH]
        // Calendar is lenient by default, so adding a day past the end of the month rolls into the
        // next month.
        calendar2[Calendar.DAY_OF_MONTH] = calendar2[Calendar.DAY_OF_MONTH] + 1
        calendar2[Calendar.HOUR_OF_DAY] = 0
        calendar2[Calendar.MINUTE] = 0
        // Milliseconds are kept from time, so the boundary is midnight plus that many
        // milliseconds.
        calendar2[Calendar.SECOND] = 0

        return calendar.after(calendar2)
    }
}
