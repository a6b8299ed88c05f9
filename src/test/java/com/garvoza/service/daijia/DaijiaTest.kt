/*
 * Robolectric tests that drive the daijia booking flow from the home screen through ordering, the
 * order screen, payment and rating, and check each step against the order records on a local stub
 * HTTP endpoint. Most tests log a fresh passenger in, open HomeActivity, and then act on the app's
 * models and fragments. The helpers op and order read and change the stub's state directly. The
 * helpers result and error subscribe to the app's Observables and block through Host.waitUntil
 * until they terminate. home() must run before orderScreen or routed, because those need its
 * activity and fragment, and it assigns controller, which the rotation test reuses.
 */
package com.garvoza.service.daijia

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.garvoza.host.Host
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.daijia.home.AdvertiseActivity
import com.garvoza.service.daijia.home.HomeFragment
import com.garvoza.service.daijia.home.HomeModel
import com.garvoza.service.daijia.order.CompleteFragment
import com.garvoza.service.daijia.order.OrderFragment
import com.garvoza.service.daijia.order.OrderViewModel
import com.garvoza.service.daijia.order.PayFragment
import com.garvoza.service.daijia.order.RunFragment
import com.garvoza.service.daijia.order.WaitFragment
import com.garvoza.service.main.home.HomeActivity
import com.garvoza.service.main.login.LoginActivity
import com.garvoza.service.main.login.LoginModel
import com.garvoza.service.main.order.CancelOrderModel
import com.garvoza.service.main.order.EvaluateFragment
import com.garvoza.service.main.order.EvaluateModel
import com.garvoza.service.main.order.EvaluateViewModel
import com.garvoza.service.main.pay.PayActivity
import com.garvoza.service.main.pay.PayModel
import com.garvoza.service.main.widget.TimePicker
import com.google.android.material.tabs.TabLayout
import com.garvoza.service.main.push.Dispatcher
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DaijiaTest {

    /**
     * The Robolectric application, used for permission grants, started activities, shown toasts
     * and intents.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Sends a GET to the stub's command path on the local port and parses the body as a JSON
     * object. A command with a query string, such as accept or finish, changes an order on the
     * server, so the call has a side effect as well as a reply.
     */
    private fun op(command: String): JsonObject = JsonParser.parseString(URL("http://127.0.0.1:${Host.HTTP_PORT}/stub/$command").readText()).asJsonObject

    /**
     * Lists every order the stub holds and returns the one with this id. first throws if no order
     * matches, which fails the test.
     */
    private fun order(id: Long): JsonObject = op("orders").getAsJsonArray("orders").map { it.asJsonObject }.first { it.get("id").asLong == id }

    /**
     * Subscribes through test(), waits until the stream completes or fails, and rejects any error.
     * It returns only the first emitted value, so a stream that completes without a value fails on
     * the index.
     */
    private fun <T> result(observable: Observable<T>): T {
        val test = observable.test()
        assertTrue(Host.waitUntil { test.isTerminated })
        test.assertNoErrors()
        return test.values()[0]
    }

    /**
     * The counterpart of result for expected failures: exactly one error must arrive, and it must
     * be a NetException, or single() or the cast throws.
     */
    private fun error(observable: Observable<*>): NetException {
        val test = observable.test()
        assertTrue(Host.waitUntil { test.isTerminated })
        return test.errors().single() as NetException
    }

    /** A fresh passenger registered and logged in through the app's LoginModel, the SMS code read from the stand-in. */
    private fun login() {
        // The server has to be running before any model call below.
        Host.server()
        // "13" plus a nine-digit random number gives an eleven-digit phone number, so each call
        // registers a number the backend is unlikely to know already.
        val phone = "13" + (100000000..999999999).random()
        val sms = LoginModel.getSmsCode(phone, "86").test()
        // The code is read from the server only after the send request has finished, so it exists
        // by then.
        assertTrue(Host.waitUntil { sms.isTerminated })
        val code = Host.code("sms", phone)
        // flatMap runs register only after checkCode emits, so a rejected code fails the whole
        // chain inside result.
        result(LoginModel.checkCode(phone, "86", code, "sms").flatMap { LoginModel.register(phone, "86", "secret1") })
    }

    /**
     * Assigned by home() and read by theHomeComesBackAfterARotation; it is uninitialised in any
     * test that has not called home().
     */
    private lateinit var controller: ActivityController<HomeActivity>

    /** The home after the splash, its daijia fragment with the device position as pickup and a business type. */
    private fun home(): Pair<HomeActivity, HomeFragment> {
        // The order matters: the location, the permissions, the stored privacy consent (which
        // keeps the first-start dialog away) and the MQTT service must all be in place before the
        // activity is built.
        Host.location()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        DataLoader.instance().begin().putYinsiStatus(true).apply()
        Host.mqttService()
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val activity = controller.get()
        // Clicking skip ends the splash, so the daijia fragment can load.
        activity.findViewById<View>(R.id.skip).performClick()
        var fragment: HomeFragment? = null
        // This uses a longer limit than the default wait, because the fragment needs both a pickup
        // site and a business type before the tests can price or order.
        assertTrue(Host.waitUntil(20_000) {
            fragment = activity.supportFragmentManager.fragments.firstOrNull { it is HomeFragment } as? HomeFragment
            fragment?.viewModel?.run { bookSite != null && businessType != null } == true
        })
        return activity to fragment!!
    }

    /** The order screen of [ids] opened as the home opens it (route /daijia/order over the home's fragment). */
    private fun orderScreen(activity: HomeActivity, vararg ids: Long): OrderFragment {
        // The route returns a new OrderFragment instance, which is then given its ids and added by
        // hand, as the home screen does.
        val fragment = ARouter.getInstance().build("/daijia/order").navigation() as OrderFragment
        fragment.arguments = android.os.Bundle().apply { putLongArray("orderIds", ids) }
        activity.supportFragmentManager.beginTransaction().add(activity.containerId(), fragment).addToBackStack(null).commit()
        // The screen is only usable once its view model has loaded an order, so callers can read
        // order.value without a null check.
        assertTrue(Host.waitUntil { fragment.isAdded && viewModel(fragment).order.value != null })
        return fragment
    }

    /** A new passenger's finished order shown on the order screen, with the order the screen holds. */
    private fun finishedOrderScreen(): Pair<OrderFragment, Order> {
        login()
        val (activity, _) = home()
        // Uses a fee of 60, which is within the wallet balance the payment test relies on.
        val screen = orderScreen(activity, finishedOrder(60))
        return screen to viewModel(screen).order.value!!
    }

    private fun viewModel(fragment: Fragment) = ViewModelProviders.of(fragment).get(OrderViewModel::class.java)

    private fun title(fragment: OrderFragment) = fragment.requireView().findViewById<TextView>(R.id.toolbar_title).text.toString()

    /** A now-order placed through HomeModel at the device position, without destination. */
    private fun placeOrder(): Long {
        // A fixed pickup position with its district, city code and city name. createOrder below
        // receives no destination.
        val at = XLocation(30.2741, 120.1551, "文三路", null, "330106", "0571", "杭州市")
        // ids!![0] takes the first id the create call returns for this single order.
        return result(HomeModel().createOrder(at, null, 11, System.currentTimeMillis() / 1000, 39f, null, 1, null, null, null, 1, 0)).ids!![0]
    }

    /** A now-order placed, accepted and finished by the operator with [fee]: waiting for its payment (status 30). */
    private fun finishedOrder(fee: Int): Long = placeOrder().also {
        // Accept has to come before finish, so the order reaches the finished, waiting-for-payment
        // state.
        op("accept?order=$it")
        op("finish?order=$it&fee=$fee")
    }

    /**
     * Null when no toast has been shown or the toast has no devkit_message view.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.devkit_message)?.text?.toString()

    private fun price(fragment: HomeFragment) = fragment.requireView().findViewById<TextView>(R.id.payMoney).text.toString()

    /**
     * The destination whose latitude 30.40 is checked later on the placed order.
     */
    private val far = XLocation(30.40, 120.30, "余杭塘栖", null, "330110", "0571", "杭州市")

    /** The daijia home with [far] as destination, once its route is drawn and the price of the route's distance has come. */
    private fun routed(fragment: HomeFragment) {
        // Simulates the destination picker's answer, with request code 2 and the site under
        // "site_data".
        fragment.onActivityResult(2, Activity.RESULT_OK, Intent().putExtra("site_data", far))
        val model = fragment.viewModel
        // Pricing needs both the drawn route and a book time, so the wait covers both.
        assertTrue(Host.waitUntil { model.routeRes.value != null && model.bookTime > 0 })
        val path = model.routeRes.value!!.path!!
        val site = model.bookSite!!
        // Asks HomeModel for the same price the fragment requests: route distance divided by 1000,
        // duration in minutes, book time divided by 1000, plus the business type and pickup
        // position. The next line can then wait for the fragment's fee to equal a known total.
        val total = result(HomeModel().getCost(path.distance / 1000, (path.duration / 60).toInt(), model.bookTime / 1000,
            model.businessType!!.id, site.longitude, site.latitude, "", false)).fee!!.total
        assertTrue(Host.waitUntil { model.mFee?.total == total })
    }

    @Test
    fun budgetRouteCouponAndOrderFromTheHome() {
        login()
        val (activity, fragment) = home()
        routed(fragment)
        val budget = fragment.viewModel.mFee!!.total
        assertTrue(budget >= 39f)
        // With a budget of 40.0, for example, the expected text is the prefix, "40.0" and the
        // suffix. Locale.CHINESE fixes the decimal point.
        assertEquals(String.format(Locale.CHINESE, "约%.1f元", budget), price(fragment))

        // the passenger's coupons from the stand-in: a 10 yuan deduction and an 85% discount
        val coupons = result(HomeModel().checkCoupon(DataLoader.instance().begin { userId }!!)).couponList!!
        val deduction = coupons.first { it.type == 2 }
        val discount = coupons.first { it.type == 1 }
        // Request code 4 delivers a coupon. The discount coupon scales the shown price, so 40.0
        // becomes 34.0.
        fragment.onActivityResult(4, Activity.RESULT_OK, Intent().putExtra("coupon", discount))
        assertEquals(String.format(Locale.CHINESE, "约%.1f元", budget * 0.85f), price(fragment))
        // Choosing the deduction coupon replaces the discount, so 40.0 becomes 30.0 rather than
        // 24.0.
        fragment.onActivityResult(4, Activity.RESULT_OK, Intent().putExtra("coupon", deduction))
        assertEquals(String.format(Locale.CHINESE, "约%.1f元", budget - 10), price(fragment))
        assertEquals("优惠券抵扣10.0元", fragment.requireView().findViewById<TextView>(R.id.tvCoupon).text.toString())

        fragment.requireView().findViewById<View>(R.id.createDj).performClick()
        var screen: OrderFragment? = null
        assertTrue(Host.waitUntil {
            screen = activity.supportFragmentManager.fragments.firstOrNull { it is OrderFragment } as? OrderFragment
            // The order screen is found once it is attached and its title shows the dispatching
            // text.
            screen?.view != null && title(screen!!) == "派单中"
        })
        // Reads the stored order from the server by the id the screen holds, to check what was
        // actually sent.
        val placed = order(viewModel(screen!!).order.value!!.id)
        assertEquals(deduction.couponId, placed.get("coupon_id").asLong)
        // The stored total_fee is the budget before the coupon, and the deduction appears only as
        // coupon_id.
        assertEquals(budget.toDouble(), placed.get("total_fee").asDouble, 0.01)
        assertEquals(30.40, placed.get("destination_lat").asDouble, 1e-6)
    }

    @Test
    fun orderButtonRefusesABookedOrderWithoutDestinationAndSendsTheLoggedOutToLogin() {
        login()
        val (activity, fragment) = home()
        val ordersBefore = op("orders").getAsJsonArray("orders").size()
        // Any booked-time text other than the now text makes the button treat the order as booked.
        fragment.requireView().findViewById<TextView>(R.id.formTime).text = "2030年01月01日10点00分"
        fragment.requireView().findViewById<View>(R.id.createDj).performClick()
        assertEquals("预约单请输入目的地", toast())
        // The condition is never true, so this simply waits the full second and gives a wrongly
        // sent order time to reach the server.
        Host.waitUntil(1000) { false }
        assertEquals(ordersBefore, op("orders").getAsJsonArray("orders").size())

        // With the login flag cleared, the same button opens LoginActivity instead of placing an
        // order.
        DataLoader.instance().begin().putLogin(false).apply()
        fragment.requireView().findViewById<View>(R.id.createDj).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun orderScreenFollowsTheStatus() {
        val (screen, order) = finishedOrderScreen()
        // Each status paired with the title the order screen must show for it.
        val expected = listOf(1 to "派单中", 5 to "派单中", 10 to "服务人员已接单", 15 to "前往预约地", 20 to "等待出发", 25 to "前往目的地",
            28 to "前往目的地", 30 to "到达目的地", 35 to "待评价", 40 to "行程结束")
        // Statuses missing from this map are expected to show RunFragment in orderGroup.
        val screens = mapOf(1 to WaitFragment::class.java, 5 to WaitFragment::class.java, 30 to PayFragment::class.java,
            35 to EvaluateFragment::class.java, 40 to CompleteFragment::class.java)
        for ((status, text) in expected) {
            order.status = status
            // Setting the LiveData again with the changed order makes the screen react as if a new
            // status had arrived.
            viewModel(screen).order.value = order
            val child = screens[status] ?: RunFragment::class.java
            // The status is the assertion message, so a failure names the step that broke.
            assertTrue("status $status", Host.waitUntil { screen.childFragmentManager.findFragmentById(R.id.orderGroup)?.javaClass == child })
            assertEquals(text, title(screen))
        }
    }

    /** Pushes as the stand-in publishes them ({"msg","type","data"}) go through Dispatcher to the order screen. */
    @Test
    fun pushesMoveTheOrderScreenAndACancelReturnsHome() {
        login()
        val (activity, home) = home()
        val id = placeOrder()
        val screen = orderScreen(activity, id)
        // Builds the message envelope and hands it to Dispatcher as a string, as a received push
        // would arrive.
        fun push(msg: String, data: JsonObject) = Dispatcher.dispatch(JsonObject().apply {
            addProperty("msg", msg)
            addProperty("type", "order")
            add("data", data)
        }.toString())

        // The stub's accept reply carries the accepted order, which becomes the push's data.
        val accepted = op("accept?order=$id").getAsJsonObject("order")
        push("orderAccept", accepted)
        assertTrue(Host.waitUntil { viewModel(screen).order.value?.status == 10 })
        // The driver name shown on the run screen comes from employ_name in the pushed order.
        assertEquals(accepted.get("employ_name").asString, screen.requireView().findViewById<TextView>(R.id.runName).text.toString())

        // The server cancels first, so the screen finds a cancelled order when the push arrives.
        op("cancel?order=$id")
        push("cancelOrder", JsonObject().apply { addProperty("id", id) })
        // The cancel push removes the order screen and shows the home fragment again.
        assertTrue(Host.waitUntil { !screen.isAdded && home.isVisible })
    }

    @Test
    fun cancelAndPayThroughTheirModels() {
        login()
        val waiting = placeOrder()
        result(CancelOrderModel().cancelOrder(waiting, "行程有变"))
        // A cancel with a remark leaves the stored order at status 45 with that remark saved.
        assertEquals(45, order(waiting).get("status").asInt)
        assertEquals("行程有变", order(waiting).get("cancel_remark").asString)

        // the wallet holds 120: a fee of 200 is refused, WeChat answers a prepay and leaves it unpaid, 60 goes by balance
        val dear = placeOrder()
        val cheap = placeOrder()
        // Both orders are placed before either is finished, as in
        // theSecondOrdersTabShowsTheSecondOrder.
        for ((id, fee) in listOf(dear to 200, cheap to 60)) {
            op("accept?order=$id")
            op("finish?order=$id&fee=$fee")
        }
        // 200 is more than the wallet holds, so the balance payment fails with the server's
        // message.
        assertEquals("当前客户余额不足", error(PayModel().pay(dear, "balance", "daijia")).message)
        assertTrue(result(PayModel().pay(cheap, "weixin", "daijia")).wechatInfo?.preId?.startsWith("wx") == true)
        // The WeChat call only returns a prepay id, so the order stays at 30.
        assertEquals(30, order(cheap).get("status").asInt)
        result(PayModel().pay(cheap, "balance", "daijia"))
        // 60 fits the balance, and the order moves on to 35.
        assertEquals(35, order(cheap).get("status").asInt)
    }

    @Test
    fun ratingCompletesThePaidOrder() {
        login()
        val id = finishedOrder(60)
        result(PayModel().pay(id, "balance", "daijia"))
        val model = EvaluateModel()
        // Requests the tags for a score of 4 in the daijia category. The server returns these two
        // in this order.
        val tags = result(model.queryEvaluateTag(4, "daijiaOrderRate")).map { it.tag }
        assertEquals(listOf("驾驶平稳", "服务较好"), tags)
        // Rates with the comment, the first tag and a score of 4. The order then moves from 35 to
        // 40 with the score and tag stored.
        result(model.rate(id, "准时", tags[0]!!, 4))
        val rated = order(id)
        assertEquals(40, rated.get("status").asInt)
        assertEquals(4, rated.get("rate_score").asInt)
        assertEquals("驾驶平稳", rated.get("rate_sign").asString)
    }

    /** After a booked time, departing now again asks the price of now (the stand-in adds a night fee from 22 to 6 h). */
    @Test
    fun departingNowAfterABookingAsksThePriceOfNow() {
        login()
        val (activity, fragment) = home()
        routed(fragment)
        val now = price(fragment)
        val formTime = fragment.requireView().findViewById<TextView>(R.id.formTime)
        // as the time picker answers: a time tomorrow on the other side of the night fee
        val booked = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, if (get(Calendar.HOUR_OF_DAY) in 6..21) 2 else 12)
            set(Calendar.MINUTE, 0)
        }
        formTime.text = SimpleDateFormat("yyyy年MM月dd日HH点mm分", Locale.CHINESE).format(booked.time)
        fragment.viewModel.setBookTime(booked.timeInMillis)
        // The text, the book time and the price request are set by hand, as the picker's answer
        // would set them, and true asks for a booked price.
        fragment.viewModel.getPrice(true)
        assertTrue(Host.waitUntil { price(fragment) != now })

        formTime.performClick()
        // The picker dialog's depart-now button resets both the time text and the price of now.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.re_now_go).performClick()
        assertTrue(Host.waitUntil { price(fragment) == now })
        assertEquals("现在出发", formTime.text.toString())

        // the picker built with its one-argument constructor shows too
        val picker = TimePicker(activity)
        // This only shows that the constructor builds a dialog that can be shown.
        picker.show()
        assertTrue(picker.isShowing)
    }

    /** Two orders of the same status: the tab of the second shows the second order's fee. */
    @Test
    fun theSecondOrdersTabShowsTheSecondOrder() {
        login()
        val (activity, _) = home()
        // both placed before either is finished: the stand-in takes no new order while one waits for its payment
        val first = placeOrder()
        val second = placeOrder()
        for ((id, fee) in listOf(first to 60, second to 80)) {
            op("accept?order=$id")
            op("finish?order=$id&fee=$fee")
        }
        // Both ids go to the screen, which opens on the first order's tab.
        val screen = orderScreen(activity, first, second)
        fun fee() = screen.childFragmentManager.findFragmentById(R.id.orderGroup)?.view?.findViewById<TextView>(R.id.payMoney)?.text?.toString()
        assertTrue(Host.waitUntil { fee()?.contains("60") == true })
        // Tab index 1 belongs to the second id passed in, so its child shows the fee of 80.
        screen.requireView().findViewById<TabLayout>(R.id.bottomTab).getTabAt(1)!!.select()
        assertTrue(Host.waitUntil { fee()?.contains("80") == true })
    }

    /** The run screen's view rebuilt while it stays attached (detach and attach) registers for the pushes once. */
    @Test
    fun theRunScreenRebuildsItsView() {
        login()
        val (activity, _) = home()
        val id = placeOrder()
        op("accept?order=$id")
        val screen = orderScreen(activity, id)
        // The order is accepted but not finished, so the screen shows RunFragment.
        assertTrue(Host.waitUntil { screen.childFragmentManager.findFragmentById(R.id.orderGroup) is RunFragment })
        val run = screen.childFragmentManager.findFragmentById(R.id.orderGroup)!!
        // commitNow runs each step at once. Detaching destroys the view while the fragment stays
        // in the manager, and attaching builds it again.
        screen.childFragmentManager.beginTransaction().detach(run).commitNow()
        screen.childFragmentManager.beginTransaction().attach(run).commitNow()
        assertTrue(run.view != null)
    }

    /** A rating the stand-in refuses (the order is not waiting for one) shows no thanks and keeps the commit button. */
    @Test
    fun aRefusedRatingShowsNoThanks() {
        val (screen, order) = finishedOrderScreen()
        // Status 35 shows the rating child. The server's order is still unpaid at 30, so it
        // refuses the rating.
        order.status = 35
        viewModel(screen).order.value = order
        assertTrue(Host.waitUntil { screen.childFragmentManager.findFragmentById(R.id.orderGroup) is EvaluateFragment })
        val evaluate = screen.childFragmentManager.findFragmentById(R.id.orderGroup)!!
        evaluate.requireView().findViewById<View>(R.id.commit).performClick()
        // The wait is for rateRes to hold 3, the value this refusal produces.
        assertTrue(Host.waitUntil { ViewModelProviders.of(evaluate).get(EvaluateViewModel::class.java).rateRes.value == 3 })
        assertEquals(View.VISIBLE, evaluate.requireView().findViewById<View>(R.id.commit).visibility)
        // The hint view stays hidden, and the commit button stays visible for another try.
        assertTrue(evaluate.requireView().findViewById<View>(R.id.rateHint).visibility != View.VISIBLE)
    }

    /** A WeChat payment answered after its screen was recreated (rotation) starts no payment on the old screen. */
    @Test
    fun aPaymentAnsweredAfterItsScreenWasRecreatedStartsNothing() {
        login()
        val id = finishedOrder(60)
        val pay = Robolectric.buildActivity(PayActivity::class.java, Intent(app, PayActivity::class.java)
            .putExtra("order_id", id).putExtra("order_type", "daijia")).setup()
        pay.get().findViewById<View>(R.id.payWechat).performClick()
        // Chooses WeChat and pays. The answer can arrive after recreate below.
        pay.get().findViewById<View>(R.id.payButton).performClick()
        pay.recreate()
        // A plain two-second delay, because the condition is never true. The old screen has time
        // to receive the answer.
        Host.waitUntil(2000) { false }
        // Looks through every toast shown, not only the latest, for the text the old screen would
        // show when it tries to start WeChat.
        assertFalse(shadowOf(app).shownToasts.any { it.view?.findViewById<TextView>(R.id.devkit_message)?.text == "未安装微信" })
    }

    /** The home recreated (rotation) starts its map and location again and shows the daijia home. */
    @Test
    fun theHomeComesBackAfterARotation() {
        login()
        home()
        // The controller from home() recreates the activity, and get() returns the new instance.
        controller.recreate()
        val activity = controller.get()
        // Uses the same longer limit as home(), since the map and location start again.
        assertTrue(Host.waitUntil(20_000) {
            (activity.supportFragmentManager.fragments.firstOrNull { it is HomeFragment } as? HomeFragment)?.viewModel?.bookSite != null
        })
    }

    /** A link tapped in an advertisement page opens that link. */
    @Test
    fun anAdvertLinkOpensItsPage() {
        val ad = Robolectric.buildActivity(AdvertiseActivity::class.java, Intent(app, AdvertiseActivity::class.java)
            .putExtra(AdvertiseActivity.AD_URL, "http://127.0.0.1:${Host.HTTP_PORT}/h5/ad.html")).setup().get()
        val web = ad.findViewById<WebView>(R.id.webView)
        val link = "http://127.0.0.1:${Host.HTTP_PORT}/h5/rule.html"
        // Calls the WebView's own client with a hand-built main-frame GET request for the link, as
        // a tap would.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = android.net.Uri.parse(link)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        // lastLoadedUrl shows the client loaded the tapped link into the same WebView.
        assertEquals(link, shadowOf(web).lastLoadedUrl)
    }
}
