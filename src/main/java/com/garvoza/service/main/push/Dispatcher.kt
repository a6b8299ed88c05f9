/*
 * Turns each pushed JSON string into a PushMessage and routes it by its msg field. costInfo,
 * cancelOrder and notice become EventBus events built from the message's data, and
 * memberInfoChange logs the user out. Any other msg value, including an unknown one, is read as an
 * Order and posted only if it parses. MQTTer calls dispatch with each received payload, so
 * subscribers see these events on whatever thread delivers the MQTT message.
 */
package com.garvoza.service.main.push

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonElement
import com.garvoza.sdk.devkit.app.ActManager
import com.garvoza.sdk.devkit.logger.Logger
import com.garvoza.sdk.devkit.network.JsonUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.event.EventCancelOrder
import com.garvoza.sdk.repository.event.EventEmployee
import com.garvoza.sdk.repository.event.EventNotice
import com.garvoza.sdk.repository.event.EventOrder
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.sdk.repository.pojo.RunningInfo
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 *对推送的消息进行分发
 */
object Dispatcher {

    /**
     * Input that does not parse to a PushMessage, or that has no msg, is dropped here without
     * posting anything.
     */
    fun dispatch(json: String) {
        Logger.d(json, "dispatch")
        val message = JsonUtil.fromJson(json, PushMessage::class.java)
        if (message == null) {
            return
        }
        val msg = message.msg
        if (msg == null) {
            Logger.e("dispatch message is null")
            return
        }
        // Each named case returns right away, so only the else branch reaches order().
        when (msg) {
            "costInfo" -> {
                employee(message.data)
                return
            }
            "cancelOrder" -> {
                cancelOrder(message.data)
                return
            }
            "memberInfoChange" -> {
                exit()
                return
            }
            "notice" -> {
                notice(message)
                return
            }
            else -> order(message.data)
        }
    }

    /**
     * The parse result is posted as it is, with no null check, unlike order().
     */
    private fun cancelOrder(data: JsonElement?) {
        val event = JsonUtil.fromElement(data, EventCancelOrder::class.java)
        EventBus.getDefault().post(event)
    }

    private fun notice(message: PushMessage) {
        // When dispatch calls this, msg is already "notice", so the check always passes there; the
        // type field only matters if a message with another msg reaches this method.
        if ("notice" == message.msg || "notice" == message.type) {
            val notice = JsonUtil.fromElement(message.data, EventNotice::class.java)
            EventBus.getDefault().post(notice)
        }
    }

    private fun employee(data: JsonElement?) {
        val event = EventEmployee()
        // An EventEmployee is posted even when data does not parse into a RunningInfo, with info
        // left as that result.
        event.info = JsonUtil.fromElement(data, RunningInfo::class.java)
        EventBus.getDefault().post(event)
    }

    private fun order(data: JsonElement?) {
        val order = JsonUtil.fromElement(data, Order::class.java)
        if (order != null) {
            val event = EventOrder()
            event.order = order
            EventBus.getDefault().post(event)
        }
    }

    /**
     * destroyPush unsubscribes this user's topic through MQTTer.onDestroy, and the stored login
     * flag is cleared before the activities close.
     */
    private fun exit() {
        Toastly.w("登录过期，请重新登录")
        XPushManger.instance().destroyPush()
        val loader = DataLoader.instance().begin()
        loader.putLogin(false)
        loader.apply()
        // The user rows are deleted on the io scheduler and this method does not wait for it, so
        // the home route may open while the delete is still running.
        Schedulers.io().scheduleDirect { AppDatabase.getInstance().userDao().deleteAllUsers() }
        ActManager.instance().finishAll()
        ARouter.getInstance().build("/app/home").navigation()
    }
}
