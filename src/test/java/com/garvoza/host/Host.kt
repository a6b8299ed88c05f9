package com.garvoza.host

import android.content.Intent
import android.os.Looper
import org.eclipse.paho.android.service.MqttService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.net.Socket
import java.time.Duration

/** Shared test support: the backend stand-in, the device position, the main looper in real time. */
object Host {
    const val HTTP_PORT = 18080
    const val MQTT_PORT = 1883
    const val LOCATION = "30.2741,120.1551,杭州市,0571,330106,浙江省杭州市西湖区文三路"

    /** Starts the backend stand-in once per JVM (not when the port is taken, e.g. by ./run); [fresh] restarts ours to a new state. */
    fun server(fresh: Boolean = false) {
        // loaded by the JVM's class loader, not the sandbox's: one server for all sandboxes of the JVM
        val stub = ClassLoader.getSystemClassLoader().loadClass("com.garvoza.stub.server.StubServer")
        // stop only acts on the server of this JVM. A port held by another process, such as ./run,
        // makes start be skipped.
        if (fresh) stub.getMethod("stop").invoke(null)
        if (!listening(HTTP_PORT)) stub.getMethod("start", Int::class.java, Int::class.java).invoke(null, HTTP_PORT, MQTT_PORT)
    }

    /** Sets the position the AMap location stand-in reports: "lat,lng,city,cityCode,adCode,address". */
    fun location(value: String = LOCATION) {
        System.setProperty("stub.location", value)
    }

    /** Runs the paused main looper in real time (its clock follows the elapsed time) until [done] or [timeoutMs]; returns done(). */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.nanoTime() + timeoutMs * 1_000_000
        var last = System.nanoTime()
        while (true) {
            val now = System.nanoTime()
            // The looper advances by the real time since the last pass, so posted delays fire
            // about when they would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last))
            last = now
            if (done()) return true
            // done is checked before the deadline, so a condition met on the last pass still
            // returns true.
            if (now > end) return false
            Thread.sleep(20)
        }
    }

    /** MqttAndroidClient binds Paho's MqttService: that binding answers with a running MqttService. */
    fun mqttService(): ServiceController<MqttService> {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent().setClassName(app, MqttService::class.java.name)
        val controller = Robolectric.buildService(MqttService::class.java, intent).create()
        // Without this, bindService would get no binder and the client would never connect.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.component, controller.get().onBind(intent))
        return controller
    }

    /** The last [kind] ("sms" or "pic") code the backend stand-in sent to [phone], read from its operator entry. */
    fun code(kind: String, phone: String): String = com.google.gson.JsonParser.parseString(java.net.URL("http://127.0.0.1:$HTTP_PORT/stub/codes").readText())
        .asJsonObject.getAsJsonObject("codes").get("$kind:$phone").asString

    /** True when something listens on 127.0.0.1:[port]. */
    fun listening(port: Int): Boolean = try {
        // A refused connection throws IOException and gives false; a successful probe is seen by
        // the server as a short connection.
        Socket("127.0.0.1", port).close()
        true
    } catch (e: java.io.IOException) {
        false
    }
}
