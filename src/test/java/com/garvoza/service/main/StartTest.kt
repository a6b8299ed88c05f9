/*
 * Robolectric tests for app start-up. They check that the XAPP settings match the string resources
 * and that the ARouter paths resolve to the expected fragments and activities. Other tests cover
 * the privacy dialog on the first start only, the splash countdown, loading the start city's
 * company, and InfoService's pending retry message when the service is destroyed. Each start test
 * brings up the local server and location through Host before building HomeActivity. Privacy
 * consent is stored in DataLoader, so whether the dialog appears depends on that flag.
 */
package com.garvoza.service.main

import android.Manifest
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.garvoza.host.Host
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Company
import com.garvoza.service.main.home.HomeActivity
import com.garvoza.service.main.home.HomeViewModel
import com.garvoza.service.main.service.InfoService
import com.garvoza.service.main.web.RichTxtActivity
import com.garvoza.service.main.web.YinsiActivity
import com.garvoza.service.main.widget.NoUnderLineSpan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun appSettingsAndRoutes() {
        // Both lists use the same order, so each resource is compared with the XAPP field in the
        // same position.
        val settings = listOf(R.string.xapp_host_url, R.string.xapp_host_pic, R.string.xapp_host_up_pic, R.string.xapp_host_mqtt,
            R.string.xapp_app_key, R.string.xapp_mqtt_name, R.string.xapp_mqtt_psw).map { app.getString(it) }
        assertEquals(settings, XAPP.instance().run { listOf(hostUrl, hostPic, hostUpPic, hostMqtt, appKey, mqttName, mqttPsw) })

        val fragments = mapOf(
            "/daijia/home" to "service.daijia.home.HomeFragment", "/daijia/order" to "service.daijia.order.OrderFragment",
            "/main/travel" to "service.main.order.TravelOrdersFragment", "/personal/coupon" to "service.personal.account.CouponFragment",
            "/personal/message" to "service.personal.msg.MessageFragment", "/personal/account" to "service.personal.account.AccountFragment",
            "/personal/wallet" to "service.personal.account.WalletFragment", "/personal/event" to "service.personal.event.EventFragment",
            "/personal/favor" to "service.personal.favor.FavorFragment", "/personal/recommend" to "service.personal.recommend.RecommendFragment",
            "/personal/setup" to "service.personal.set.SetupFragment", "/personal/indexPrice" to "service.personal.set.PriceIndexFragment",
            "/personal/indexHelp" to "service.personal.set.HelpIndexFragment", "/personal/us" to "service.personal.set.UsFragment",
            "/personal/verify" to "service.personal.set.VerifyFragment", "/personal/suggest" to "service.personal.set.SuggestFragment",
            "/personal/language" to "service.personal.set.LanguageFragment", "/address/usual" to "sdk.address.usual.UsualFragment",
            "/account/cancellation" to "service.personal.account.AccountCancellationFragment")
        // Fragment routes are built through navigation(), which returns an instance. The path is
        // the assertion message, and a null result fails with a null class name.
        for ((path, owner) in fragments) {
            assertEquals(path, "com.garvoza.$owner", ARouter.getInstance().build(path).navigation()?.javaClass?.name)
        }
        val activities = mapOf("/app/home" to HomeActivity::class.java, "/main/richtxt" to RichTxtActivity::class.java,
            "/main/YinsiActivity" to YinsiActivity::class.java)
        for ((path, owner) in activities) {
            val postcard = ARouter.getInstance().build(path)
            // completion fills in the postcard's destination class without starting the activity.
            LogisticsCenter.completion(postcard)
            assertEquals(path, owner, postcard.destination)
        }
    }

    @Test
    fun privacyConsentOnTheFirstStartOnly() {
        Host.server()
        Host.location()
        val first = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val text = dialog.findViewById<TextView>(R.id.yinsiTextView)
        val spanned = text.text as Spanned
        // single() requires exactly one NoUnderLineSpan in the consent text. Its covered text must
        // be the bracketed link title.
        val link = spanned.getSpans(0, spanned.length, NoUnderLineSpan::class.java).single()
        assertEquals("《用户协议与隐私政策》", spanned.substring(spanned.getSpanStart(link), spanned.getSpanEnd(link)))
        link.onClick(text)
        // Clicking the link starts a web activity whose web_url is the host URL, the privacy path
        // with privacy_type 2, and the app key.
        assertEquals("${app.getString(R.string.xapp_host_url)}api/v1/privacy?privacy_type=2&app_key=${app.getString(R.string.xapp_app_key)}",
            shadowOf(app).nextStartedActivity.getStringExtra("web_url"))

        dialog.findViewById<TextView>(R.id.agree_yinsi).performClick()
        assertFalse(dialog.isShowing)
        // Agreeing closes the dialog and saves the consent flag that the next start reads.
        assertTrue(DataLoader.instance().begin { yinsiStatus }!!)
        val skip = first.get().findViewById<TextView>(R.id.skip)
        // The skip label shows one digit followed by the skip text while the countdown runs.
        assertTrue(Host.waitUntil { skip.text.matches(Regex("\\d跳过")) })
        skip.performClick()
        assertTrue(first.get().splashFinish)
        first.pause().stop().destroy()

        // the next start: no dialog, straight to the countdown
        val next = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // The latest dialog is still the first start's instance, so the second start showed no new
        // dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog())
        assertTrue(Host.waitUntil { next.get().findViewById<TextView>(R.id.skip).text.matches(Regex("\\d跳过")) })
        next.pause().stop().destroy()
    }

    /** After the splash the start city's company is loaded (city code 010): no "not in service" dialog. */
    @Test
    fun theStartCityHasItsCompany() {
        Host.server()
        Host.location()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Consent is stored before building, so no dialog blocks the splash.
        DataLoader.instance().begin().putYinsiStatus(true).apply()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val companies = ArrayList<Company?>()
        // observeForever needs no lifecycle owner and records every value, nulls included, in
        // order.
        ViewModelProviders.of(home).get(HomeViewModel::class.java).mCompany.observeForever { companies.add(it) }
        home.findViewById<TextView>(R.id.skip).performClick()
        // The wait holds until one value is a company marked isFromSwitch.
        assertTrue(Host.waitUntil { companies.any { it?.isFromSwitch == true } })
        // A dialog with a toCity view would be the city-not-served prompt. None may have been
        // shown.
        assertFalse(ShadowDialog.getShownDialogs().any { it.findViewById<View>(R.id.toCity) != null })
    }

    /** The info service retries a failed update 10 s later; stopped meanwhile, no retry is left behind. */
    @Test
    fun aStoppedInfoServiceLeavesNoRetry() {
        Host.server()
        // With the login flag cleared the update fails, and the handler queues its retry.
        DataLoader.instance().begin().putLogin(false).apply()
        val service = Robolectric.buildService(InfoService::class.java).create()
        // A message with what 0 is the pending retry.
        assertTrue(Host.waitUntil { service.get().mHandler.hasMessages(0) })
        service.destroy()
        // destroy must remove the queued message, or it would run after the service is gone.
        assertFalse(service.get().mHandler.hasMessages(0))
    }
}
