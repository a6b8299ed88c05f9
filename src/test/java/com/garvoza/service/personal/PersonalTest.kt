/*
 * Exercises personal-centre screens under Robolectric: notice paging and reading, favour tags,
 * feedback, a password change after an SMS check, the language switch, rich-text WebViews, and
 * WebActivity's back key and load errors. Most tests start with login, which registers a random
 * phone through LoginModel and returns it. op then lets the test act on the server side over HTTP
 * GET, and Host.code gives the code sent for a phone. Screens are reached by ARouter path and
 * added by open, either to a plain FragmentActivity or to HomeActivity's container. Asynchronous
 * results are polled with Host.waitUntil, and toasts are read through toast.
 */
package com.garvoza.service.personal

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProviders
import cn.langwazi.rvhelper.adapter.EasyAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.garvoza.host.Host
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.sdk.devkit.widget.MultiStateView
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Likes
import com.garvoza.sdk.repository.pojo.MsgRecords
import com.garvoza.sdk.repository.pojo.RichTxt
import com.garvoza.service.main.home.HomeActivity
import com.garvoza.service.main.login.LoginModel
import com.garvoza.service.main.util.EMUtil
import com.garvoza.service.main.web.RichTxtActivity
import com.garvoza.service.main.web.RichViewModel
import com.garvoza.service.main.web.WebActivity
import com.garvoza.service.main.web.YinsiActivity
import com.garvoza.service.personal.favor.FavorAdapter
import com.garvoza.service.personal.msg.MessageDetailFragment
import com.garvoza.service.personal.msg.MessageModel
import com.garvoza.service.personal.set.PasswordFragment
import com.garvoza.service.personal.set.UsViewModel
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.net.URLEncoder
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class PersonalTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Parses the body of GET /stub/<command>. A body that is not a JSON object throws in
     * asJsonObject.
     */
    private fun op(command: String): JsonObject = JsonParser.parseString(URL("http://127.0.0.1:${Host.HTTP_PORT}/stub/$command").readText()).asJsonObject

    /** A fresh passenger registered and logged in through the app's LoginModel, the SMS code read from the stand-in. */
    private fun login(): String {
        Host.server()
        val phone = "13" + (100000000..999999999).random()
        // The SMS must be requested before Host.code is read, or there is no code for this phone.
        val sms = LoginModel.getSmsCode(phone, "86").test()
        assertTrue(Host.waitUntil { sms.isTerminated })
        val code = Host.code("sms", phone)
        // With flatMap, register runs only after checkCode succeeds, and login only after register
        // succeeds. test() subscribes at once.
        val login = LoginModel.checkCode(phone, "86", code, "sms")
            .flatMap { LoginModel.register(phone, "86", "secret1") }.flatMap { LoginModel.login(phone, "secret1") }.test()
        assertTrue(Host.waitUntil { login.isTerminated })
        // Any failure in the chain fails the test here, not in a later screen.
        login.assertNoErrors()
        return phone
    }

    /** The route's fragment shown in [activity] (HomeActivity's fgContainer when it is the home). */
    private fun open(activity: FragmentActivity, path: String): Fragment {
        // The route must resolve to a Fragment; otherwise the cast throws.
        val fragment = ARouter.getInstance().build(path).navigation() as Fragment
        val container = if (activity is HomeActivity) activity.containerId() else android.R.id.content
        // commitNow, so the fragment's view exists as soon as callers use requireView.
        activity.supportFragmentManager.beginTransaction().add(container, fragment).commitNow()
        return fragment
    }

    private fun plainActivity() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun home() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Text of the latest toast's devkit_message view. It is null when no toast was shown or the
     * view lacks that id.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.devkit_message)?.text?.toString()

    @Test
    fun noticesPageAndOneIsReadThroughReadNotice() {
        val phone = login()
        // Twenty numbered notices, then the Chinese one, which as the newest must head the list
        // and appear in the detail screen.
        repeat(20) { op("notice?phone=$phone&text=n$it") }
        // URL-encoded so the Chinese text survives the query string.
        op("notice?phone=$phone&text=" + URLEncoder.encode("今晚八点系统维护", "UTF-8"))
        val home = home()
        val list = open(home, "/personal/message").requireView().findViewById<RecyclerView>(R.id.more)
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as EasyAdapter<MsgRecords.Record>
        // 22 notices (with the welcome one): 20 on the first page, the rest when the list reaches its end
        assertTrue(Host.waitUntil { adapter.mDatas.size == 20 })
        // Showing the end of the list makes the adapter ask for the second page.
        list.scrollToPosition(adapter.itemCount - 1)
        assertTrue(Host.waitUntil { adapter.mDatas.size == 22 })
        // The newest notice is still unread before it is opened: state 1, against 0 once read.
        assertEquals(1, adapter.mDatas[0].state)

        list.scrollToPosition(0)
        assertTrue(Host.waitUntil { list.findViewHolderForAdapterPosition(0) != null })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(Host.waitUntil { home.supportFragmentManager.fragments.any { it is MessageDetailFragment } })
        val detail = home.supportFragmentManager.fragments.first { it is MessageDetailFragment }.requireView()
        assertEquals("今晚八点系统维护", detail.findViewById<TextView>(R.id.content).text.toString())
        // readNotice marked it read: the stand-in lists it with state 0 now
        fun newestState(): Int {
            // Asks the server afresh on each poll, so the state comes from the server and not from
            // the adapter's copy.
            val notices = MessageModel().notices(1, 1).test()
            Host.waitUntil { notices.isTerminated }
            return notices.values()[0].records!![0].state
        }
        assertTrue(Host.waitUntil { newestState() == 0 })
    }

    @Test
    fun favourTagsCommittedShowChosenOnReopen() {
        login()
        val activity = plainActivity()
        val list = open(activity, "/personal/favor").requireView().findViewById<RecyclerView>(R.id.rv)
        val adapter = list.adapter as FavorAdapter
        // Waits for all four tags and a bound holder for the fourth, since the clicks below need
        // bound views.
        assertTrue(Host.waitUntil { adapter.mDatas.size == 4 && list.findViewHolderForAdapterPosition(3) != null })
        // Chooses the second and fourth tags. After reopening, exactly these must be chosen, in
        // list order.
        listOf(1, 3).map { list.findViewHolderForAdapterPosition(it)!!.itemView }.forEach { it.performClick() }
        activity.findViewById<View>(R.id.commit).performClick()
        // Waiting for the success toast makes sure the commit reached the server before the screen
        // is reopened.
        assertTrue(Host.waitUntil { toast() == "保存成功" })

        // A new activity and fragment, so the chosen state can only come from the server.
        val again = open(plainActivity(), "/personal/favor").requireView().findViewById<RecyclerView>(R.id.rv).adapter as FavorAdapter
        assertTrue(Host.waitUntil { again.mDatas.isNotEmpty() })
        assertEquals(listOf("健谈", "不抽烟"), again.mDatas.filter { it.isChoose() == 1 }.map(Likes.Like::text))
    }

    @Test
    fun feedbackSendsOnlyWithText() {
        login()
        val activity = plainActivity()
        open(activity, "/personal/suggest")
        val content = activity.findViewById<EditText>(R.id.etContent)
        val send = activity.findViewById<View>(R.id.commit)
        // Records whether send is enabled when empty, after typing and after clearing, in that
        // order.
        val enabled = ArrayList<Boolean>()
        enabled.add(send.isEnabled)
        content.setText("司机很准时")
        enabled.add(send.isEnabled)
        content.setText("")
        enabled.add(send.isEnabled)
        assertEquals(listOf(false, true, false), enabled)

        content.setText("司机很准时，服务很好")
        send.performClick()
        assertTrue(Host.waitUntil { toast() == "提交成功" })
    }

    @Test
    fun passwordChangedAfterTheSmsCheckLogsInWithTheNewOne() {
        val phone = login()
        val home = home()
        val verifyScreen = open(home, "/personal/verify")
        val verify = verifyScreen.requireView()
        // The wait needs both a code stored under sms:<phone> on the server and the count button
        // showing its countdown text.
        verify.findViewById<View>(R.id.count).performClick()
        assertTrue(Host.waitUntil { op("codes").getAsJsonObject("codes").has("sms:$phone") && verify.findViewById<TextView>(R.id.count).text.endsWith("s重发") })
        val code = Host.code("sms", phone)
        val etCode = verify.findViewById<EditText>(R.id.etCode)
        // Always a wrong code. For example, a real code of 0000 gives 1111, and a real code of
        // 5821 gives 0000.
        etCode.setText(if (code == "0000") "1111" else "0000")
        verify.findViewById<View>(R.id.next).performClick()
        assertTrue(Host.waitUntil { toast() == "验证失败" })
        // A failed check must leave the password screen closed.
        assertFalse(home.supportFragmentManager.fragments.any { it is PasswordFragment })

        etCode.setText(code)
        verify.findViewById<View>(R.id.next).performClick()
        assertTrue(Host.waitUntil { home.supportFragmentManager.fragments.any { it is PasswordFragment } })
        // the verify screen's view rebuilt (as on a configuration change) does not add the password screen again
        home.supportFragmentManager.beginTransaction().detach(verifyScreen).commitNow()
        home.supportFragmentManager.beginTransaction().attach(verifyScreen).commitNow()
        // Runs pending main-looper tasks, so any second add of the password screen would already
        // have happened before the count.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, home.supportFragmentManager.fragments.count { it is PasswordFragment })
        val password = home.supportFragmentManager.fragments.first { it is PasswordFragment }.requireView()
        password.findViewById<EditText>(R.id.etPs).setText("newpass2")
        password.findViewById<View>(R.id.ensure).performClick()
        // the screens close once the logout is stored (DataLoader's one editor is not read meanwhile: it is not thread-safe)
        assertTrue(Host.waitUntil { home.supportFragmentManager.fragments.none { it is PasswordFragment } })
        // Changing the password logs the passenger out.
        assertFalse(EMUtil.isLogin())

        // Both logins run at once. The old password must fail with code 20051; the new one must
        // succeed and leave the app logged in.
        val old = LoginModel.login(phone, "secret1").test()
        val new = LoginModel.login(phone, "newpass2").test()
        assertTrue(Host.waitUntil { old.isTerminated && new.isTerminated })
        assertEquals(20051, (old.errors().single() as NetException).code)
        new.assertNoErrors()
        assertTrue(EMUtil.isLogin())
    }

    @Test
    fun languageSwitchIsStoredAndAppliedToTheNewHome() {
        // No login is needed: the language choice is stored locally.
        val home = home()
        open(home, "/personal/language").requireView().findViewById<RadioButton>(R.id.zh_tw).performClick()
        // One tap stores zh-tw in DataLoader, finishes this home, switches the app locale to
        // Locale.TAIWAN and starts a new HomeActivity.
        assertEquals("zh-tw", DataLoader.instance().begin { language })
        assertTrue(home.isFinishing)
        assertEquals(Locale.TAIWAN, app.resources.configuration.locale)
        val restarted = shadowOf(app).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, restarted.component?.className)
        // Built from the started intent, the new home resolves dj_call from the Traditional
        // Chinese resources.
        assertEquals("呼叫代駕", Robolectric.buildActivity(HomeActivity::class.java, restarted).setup().get().getString(R.string.dj_call))
    }

    /** Rich text, the privacy text and about-us reach their WebView whole ('#' included); px and pt sizes are scaled, keyword sizes kept. */
    @Test
    fun richTextsLoadWholeWithTheirFontSizes() {
        login()
        val html = "<p style=\"font-size:large;color:#cc0000\">大字</p><p style=\"font-size:12px\">小字</p>"
        // For example, if sp2px(app, 1) gives 3, the 12px size must appear as font-size:36.0px,
        // since a Float is concatenated.
        val scaled = "font-size:" + 12 * UIDisplayHelper.sp2px(app, 1).toFloat() + "px"
        // Empty when the WebView has loaded nothing through loadDataWithBaseURL.
        fun shown(web: WebView) = shadowOf(web).lastLoadDataWithBaseURL?.data ?: ""

        val rich = Robolectric.buildActivity(RichTxtActivity::class.java, Intent(app, RichTxtActivity::class.java)
            .putExtra(RichTxtActivity.TITLE, "计价规则").putExtra(RichTxtActivity.TXT_ALIAS, "DaijiaCutomerPricingRules")).setup().get()
        val yinsi = Robolectric.buildActivity(YinsiActivity::class.java).setup().get()
        val us = open(plainActivity(), "/personal/us")
        // Each ViewModel is taken with its screen as the owner, so values set here reach that
        // screen's observer.
        val texts = ViewModelProviders.of(rich).get(RichViewModel::class.java).richTxt
        val policy = ViewModelProviders.of(yinsi).get(RichViewModel::class.java).yinsiText
        val about = ViewModelProviders.of(us).get(UsViewModel::class.java).us
        // Waits for the server values first, so a late server answer cannot replace the test HTML.
        assertTrue(Host.waitUntil { texts.value != null && policy.value != null && about.value != null })
        texts.value = html
        policy.value = html
        // about holds an object: its html is replaced and the object is set again, so observers
        // fire.
        about.value = about.value!!.apply { this.html = html }
        for (web in listOf(rich.findViewById(R.id.webView), yinsi.findViewById(R.id.webView), us.requireView().findViewById<WebView>(R.id.webView))) {
            val data = shown(web)
            // The keyword size and the '#' colour must stay verbatim, and the px size must be
            // scaled. The loaded data is the failure message.
            assertTrue(data, data.contains("font-size:large;color:#cc0000\">大字</p>") && data.contains(scaled))
        }
    }

    /** A web page goes back on the back key only, and shows its error state only when the page itself fails. */
    @Test
    fun aWebPageGoesBackOnBackAndFailsOnlyForThePageItself() {
        val activity = Robolectric.buildActivity(WebActivity::class.java, Intent(app, WebActivity::class.java)
            .putExtra("web_title", "活动").putExtra("web_url", "http://127.0.0.1:${Host.HTTP_PORT}/h5/about.html")).setup().get()
        val web = activity.findViewById<WebView>(R.id.webView)
        // Two history entries, so a goBack has a page to return to.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:${Host.HTTP_PORT}/h5/about.html")
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:${Host.HTTP_PORT}/h5/rule.html")
        // A key other than back is not consumed and triggers no goBack.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)))
        assertEquals(0, shadowOf(web).goBackInvocations)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, shadowOf(web).goBackInvocations)

        // Only isForMainFrame differs between the two requests, and it decides whether the error
        // concerns the page.
        fun request(page: Boolean) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://127.0.0.1:${Host.HTTP_PORT}/favicon.ico")
            override fun isForMainFrame() = page
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = -2
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        val state = activity.findViewById<MultiStateView>(R.id.multiStateView)
        shadowOf(web).webViewClient.onReceivedError(web, request(false), error)
        // A failed subresource such as the favicon must leave the state off 10004; only the page's
        // own failure sets it.
        assertNotEquals(10004, state.status)
        shadowOf(web).webViewClient.onReceivedError(web, request(true), error)
        assertEquals(10004, state.status)
    }
}
