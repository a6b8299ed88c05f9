/*
 * Listens to the orientation sensor and rotates the marker given to setMarker. Updates arrive only
 * between registerSensorListener and unRegisterSensorListener. A null marker still lets angle and
 * lastTime update, without rotating anything.
 */
package com.garvoza.service.main.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.WindowManager
import com.amap.api.maps.model.Marker

/**
 * 随指南针方向旋转定位图标
 */
class SensorEventHelper(private val context: Context) : SensorEventListener {

    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var marker: Marker? = null
    private var lastTime = 0L
    private var angle = 0f

    fun registerSensorListener() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun unRegisterSensorListener() {
        sensorManager.unregisterListener(this)
    }

    fun setMarker(marker: Marker?) {
        this.marker = marker
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Limits marker updates to one per 100 ms; lastTime advances only when the marker angle is
        // actually changed.
        if (System.currentTimeMillis() - lastTime < 100) return
        // 方位角加上屏幕旋转角度，地图上的图标逆时针旋转
        val rotation = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
        // Display rotation 0 to 3 adds 0, 90, 180 or 270 degrees; for example, azimuth 300 on
        // ROTATION_90 gives (300 + 90) % 360 = 30.
        val x = (event.values[0] + rotation * 90) % 360
        // A change under 3 degrees is ignored and does not reset the 100 ms window.
        if (Math.abs(angle - x) < 3) return
        angle = x
        // For example, an angle of 30 sets rotateAngle to 330.
        marker?.rotateAngle = 360 - angle
        lastTime = System.currentTimeMillis()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
