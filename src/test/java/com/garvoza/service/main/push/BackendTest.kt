package com.garvoza.service.main.push

import com.garvoza.host.Host
import com.garvoza.sdk.repository.event.EventNotice
import com.garvoza.service.main.login.LoginModel
import com.garvoza.service.main.util.EMUtil
import com.garvoza.service.personal.account.BindCouponViewModel
import com.google.gson.JsonParser
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class BackendTest {

    /**
     * Filled only between register and unregister. The push test reads just its first entry.
     */
    private val notices = ArrayList<EventNotice>()

    @Subscribe
    fun onNotice(event: EventNotice) {
        notices.add(event)
    }

    /** The operator's side of the stand-in: GET /stub/<command>, its JSON answer. */
    private fun op(command: String) = JsonParser.parseString(URL("http://127.0.0.1:${Host.HTTP_PORT}/stub/$command").readText()).asJsonObject

    @Test
    fun wrongCouponCodeReachesTheViewModelAsItsErrorCode() {
        Host.server()
        val viewModel = BindCouponViewModel(RuntimeEnvironment.getApplication())
        viewModel.bindCoupon(999999, "GVZA")
        // Waits until the view model publishes any result code. For this input that code must be
        // 20046.
        assertTrue(Host.waitUntil { viewModel.mBindResCode.value != null })
        assertEquals(20046, viewModel.mBindResCode.value)
    }

    /** Pushes go broker -> MqttService -> MQTTer -> Dispatcher: a notice becomes EventNotice, a kick logs out. */
    @Test
    fun operatorPushesReachTheApp() {
        Host.server()
        // A random 11-digit number such as 13 followed by 482913057, so each run registers a new
        // passenger.
        val phone = "13" + (100000000..999999999).random()
        val login = LoginModel.register(phone, "86", "secret1").test()
        // Only completion is awaited here. A failed registration shows up later, when the kick
        // never logs out.
        assertTrue(Host.waitUntil { login.isTerminated })
        val service = Host.mqttService()
        EventBus.getDefault().register(this)
        XPushManger.instance().initializePush()
        // published before the subscription is in place a notice is lost: the operator sends one a second until one arrives
        val sent = ArrayList<Long>()
        var next = 0L
        // Each poll sends at most one notice per second and records its id, so the notice that
        // arrives may be any of them.
        assertTrue(Host.waitUntil(20_000) {
            if (System.currentTimeMillis() > next) {
                sent.add(op("notice?phone=$phone").getAsJsonObject("notice").get("id").asLong)
                next = System.currentTimeMillis() + 1000
            }
            notices.isNotEmpty()
        })
        assertTrue(notices[0].id in sent)

        op("kick?phone=$phone")
        // The kick must clear the login state that register left behind.
        assertTrue(Host.waitUntil { !EMUtil.isLogin() })
        EventBus.getDefault().unregister(this)
        service.destroy()
    }
}
