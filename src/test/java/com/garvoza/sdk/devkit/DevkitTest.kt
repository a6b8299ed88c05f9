/*
 * Robolectric tests of devkit pieces: the RxSchedulers.ts transformer, NetDataUtil's error texts
 * and codes, SignInterceptor, CodeInput, RatingBar, FragmentBackHelper with nested fragments, and
 * RippleOverlay. Network tests either call Host.server() and go through LoginModel, or put a
 * capturing interceptor last in an OkHttp chain. That interceptor answers locally, so signed
 * requests can be inspected without a server.
 */
package com.garvoza.sdk.devkit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.amap.api.maps.MapView
import com.garvoza.sdk.devkit.app.FragmentBackHandler
import com.garvoza.sdk.devkit.app.FragmentBackHelper
import com.garvoza.sdk.devkit.lbs.overlay.RippleOverlay
import com.garvoza.host.Host
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.devkit.network.SignInterceptor
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.devkit.widget.CodeInput
import com.garvoza.sdk.devkit.widget.RatingBar
import com.garvoza.service.main.login.LoginModel
import com.google.gson.JsonSyntaxException
import io.reactivex.Observable
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.security.MessageDigest
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class DevkitTest {

    /**
     * Builds a BaseRes carrying just a code and a message, the two fields these error paths read.
     */
    private fun res(code: Int, msg: String?) = BaseRes().also { it.code = code; it.msg = msg }

    @Test
    fun tsTurnsAnErrorCodeIntoNetException() {
        // Code 1 counts as success: ok must emit this same object unchanged.
        val passed = res(1, null)
        val failed = Observable.just(res(20047, "验证码错误")).compose(RxSchedulers.ts()).test()
        val ok = Observable.just(passed).compose(RxSchedulers.ts()).test()
        // Both subscriptions are awaited together, since neither is asserted to finish
        // synchronously.
        assertTrue(Host.waitUntil { failed.isTerminated && ok.isTerminated })
        val e = failed.errors().single() as NetException
        assertEquals(20047 to "验证码错误", e.code to e.msg)
        ok.assertValue(passed)
    }

    @Test
    fun netDataUtilMessages() {
        // Builds a retrofit HttpException from a 502 response whose status message is the given
        // text.
        fun http(message: String) = HttpException(retrofit2.Response.error<Any>(ResponseBody.create(null, ""), Response.Builder().code(502)
                .message(message).protocol(Protocol.HTTP_1_1).request(Request.Builder().url("http://127.0.0.1/").build()).build()))
        // Some codes get a fixed text whatever msg holds (20047 with "x", 50011 with null), while
        // 31005 passes its msg through. An HTTP error shows its status message, and an empty one
        // falls back to the same generic text as a plain IOException.
        val errors = listOf(NetException(res(20047, "x")), NetException(res(50011, null)), NetException(res(31005, "该优惠券已绑定")),
                http("Bad Gateway"), http(""), SocketTimeoutException(), ConnectException(), JsonSyntaxException("x"), IOException())
        assertEquals(listOf("无效的短信验证码", "发送频繁，请稍后再试", "该优惠券已绑定", "Bad Gateway", "网络开小差了", "网络连接超时", "网络连接失败",
                "数据异常", "网络开小差了"), errors.map { NetDataUtil.message(it) })
        // errors[5] is the SocketTimeoutException, which has no server code and yields -1.
        assertEquals(listOf(20047, -1), listOf(errors[0], errors[5]).map { NetDataUtil.errorCode(it) })
    }

    @Test
    fun signInterceptorSignsPathAndSortedParams() {
        var sent: Request? = null
        // Added last, this interceptor sees the request as SignInterceptor left it and returns a
        // 200 without any network I/O.
        val client = OkHttpClient.Builder().addInterceptor(SignInterceptor()).addInterceptor { chain ->
            sent = chain.request()
            Response.Builder().request(sent!!).protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(null, "{}")).build()
        }.build()
        // Lowercase hex MD5, two digits per byte, to match the sign header.
        fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
        val host = XAPP.instance().hostUrl

        client.newCall(Request.Builder().url(host + "passenger/api/v1/login")
                .post(FormBody.Builder().add("phone", "q+8/w=").add("app_key", "k").build()).build()).execute()
        val body = sent!!.body() as FormBody
        // Encoded names and values are read so they compare with the encoded text in the expected
        // signature.
        val form = (0 until body.size()).associate { body.encodedName(it) to body.encodedValue(it) }
        // The added timeStamp is in seconds and within two of the current time.
        assertTrue(abs(form.getValue("timeStamp").toLong() - System.currentTimeMillis() / 1000) <= 2)
        // Signed text: the URL path without the host, "?", then the parameters sorted by name
        // (app_key, phone, timeStamp) joined by "&".
        assertEquals(md5("passenger/api/v1/login?app_key=k&phone=q%2B8%2Fw%3D&timeStamp=" + form["timeStamp"]), sent!!.header("sign"))

        // Query parameters are given as phone, app_key; the signature still expects them in sorted
        // order.
        client.newCall(Request.Builder().url(host + "api/v1/x?phone=1&app_key=k").build()).execute()
        val stamp = sent!!.url().queryParameter("timeStamp")
        assertEquals(md5("api/v1/x?app_key=k&phone=1&timeStamp=$stamp"), sent!!.header("sign"))

        // a GET without a query string: the time stamp starts the query
        client.newCall(Request.Builder().url(host + "api/v1/y").build()).execute()
        val only = sent!!.url().queryParameter("timeStamp")
        // With no query string, the timeStamp becomes the only query parameter.
        assertEquals(host + "api/v1/y?timeStamp=$only", sent!!.url().toString())
        assertEquals(md5("api/v1/y?timeStamp=$only"), sent!!.header("sign"))
    }

    @Test
    fun codeInputFiresOnceWithTheSmsCode() {
        Host.server()
        val phone = "13" + (100000000..999999999).random()
        val sent = LoginModel.getSmsCode(phone, "86").test()
        assertTrue(Host.waitUntil { sent.isTerminated })
        sent.assertNoErrors()
        val code = Host.code("sms", phone)
        val fired = ArrayList<String>()
        CodeInput(RuntimeEnvironment.getApplication()).run {
            setOnCodeListener { fired.add(it) }
            // Digits are appended one at a time. The listener must fire exactly once, with the
            // complete code, as the assertion below requires.
            code.forEach { append(it.toString()) }
        }
        assertEquals(listOf(code), fired)
    }

    @Test
    fun ratingBarStaysBetweenMinMarkAndFive() {
        val marks = ArrayList<Float>()
        val bar = RatingBar(RuntimeEnvironment.getApplication()).apply {
            // A 500-pixel-wide bar with mark limits 1 to 5, starting at 5.
            minMark = 1f
            mark = 5f
            layout(0, 0, 500, 100)
            setOnMarkChangeListener { marks.add(it) }
        }
        // x 0 is raised to minMark 1, x 250 gives 3, and x 900, past the right edge, stops at 5.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 250f, MotionEvent.ACTION_UP to 900f)) {
            bar.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 50f, 0))
        }
        // Setting mark in code clamps 0 up to minMark 1 and adds nothing to marks.
        bar.mark = 0f
        assertEquals(listOf(1f, 3f, 5f), marks)
        assertEquals(1f, bar.mark)
    }

    /** A fragment that hands the back key to its own children, as FragmentBackHelper.handleBackPress(fragment) is meant for. */
    class Parent : Fragment(), FragmentBackHandler {
        /**
         * The container gets the CHILDREN id so the test can add the child fragment into it.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View = FrameLayout(inflater.context).apply { id = CHILDREN }
        override fun onKeyBack() = FragmentBackHelper.handleBackPress(this)
    }

    class Child : Fragment(), FragmentBackHandler {
        var backs = 0
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) = View(inflater.context)
        /**
         * Counts each call and returns true, marking the back press as handled.
         */
        override fun onKeyBack(): Boolean {
            backs++
            return true
        }
    }

    @Test
    fun theBackKeyReachesTheChildOfANestedFragment() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val parent = Parent()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, parent).commitNow()
        val child = Child()
        // commitNow attaches the child before the back press below.
        parent.childFragmentManager.beginTransaction().add(CHILDREN, child).commitNow()
        // The true result shows the press was consumed; the count of 1 shows it reached the child
        // exactly once.
        assertTrue(FragmentBackHelper.handleBackPress(parent))
        assertEquals(1, child.backs)
    }

    @Test
    fun theRippleStartsAgainAfterItWasRemoved() {
        // The test has no assertions: it passes as long as adding again after a removal throws
        // nothing.
        RippleOverlay(MapView(RuntimeEnvironment.getApplication()).map).run {
            setLatLng(30.2741, 120.1551)
            addToMap()
            removeFromMap()
            addToMap()
            removeFromMap()
        }
    }

    companion object {
        /**
         * A fixed view id shared by Parent's container and the child fragment transaction.
         */
        const val CHILDREN = 0x7f0f0001
    }
}
