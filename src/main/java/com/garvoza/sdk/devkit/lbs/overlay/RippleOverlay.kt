/*
 * Animates ripples around one point as circles that grow and fade. addToMap schedules a task every
 * 60 ms. Each tick adds a Ripple when the creation period has elapsed, then redraws each live
 * ripple or removes it once it has lasted the full duration. removeFromMap cancels the task and
 * removes the circles under the same lock the task uses. setLatLng must come before addToMap,
 * because each Ripple reads latlng when it is built. setVisible and zoomToSpan do nothing here.
 */
package com.garvoza.sdk.devkit.lbs.overlay

import android.graphics.Color
import android.os.SystemClock
import android.view.animation.LinearInterpolator
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import java.util.Timer
import java.util.TimerTask

class RippleOverlay(private val map: AMap) : Overlay {

    private val ratio = 0.2f

    private lateinit var latlng: LatLng

    /**
     * The starting radius is a fraction of maxRadius. The default gives 2000 * 0.2 = 400.
     */
    private var initialRadius = 2000.0 * ratio

    var color = Color.rgb(174, 213, 233)
    /**
     * Changing maxRadius also updates the starting radius. For example, 1000 gives 200.
     */
    var maxRadius = 2000.0
        set(value) {
            field = value
            initialRadius = maxRadius * ratio
        }

    /**
     * Each ripple lives for twice the creation period, so a new ring starts while the previous one
     * is halfway through.
     */
    private val period = 1500L
    private val duration = 3000L

    private val ripples: ArrayList<Ripple> = ArrayList()

    private var timer: Timer? = null
    private var drawTask : TimerTask? = null

    private val interpolator = LinearInterpolator()

    fun setLatLng(lat : Double, lng : Double) {
        latlng = LatLng(lat, lng)
    }

    override fun removeFromMap() {
        timer?.cancel()
        timer = null
        drawTask?.cancel()
        drawTask = null
        // Locking on the overlay matches the lock taken by the timer task, so circles are not
        // removed while a tick is iterating the list.
        synchronized(this) {
            ripples.forEach { it.remove() }
            ripples.clear()
        }
    }

    /**
     * This starts at zero, so the first tick creates a ripple as soon as uptime exceeds the
     * period.
     */
    private var lastCreateTime = 0L
    override fun addToMap() {

        val task = object : TimerTask() {
            override fun run() {
                // The lock is qualified because this inside the TimerTask would refer to the task,
                // not the overlay.
                synchronized(this@RippleOverlay) {
                    val time = SystemClock.uptimeMillis()
                    if (time - lastCreateTime >= period) {
                        ripples.add(Ripple())
                        lastCreateTime = time
                    }
                    // Removing through the iterator drops finished ripples while iterating the
                    // list. The ripple's own remove takes its circle off the map first.
                    ripples.iterator().apply {
                        while (this.hasNext()) {
                            this.next().let {
                                if (it.isEnd()) {
                                    it.remove()
                                    this.remove()
                                } else {
                                    it.draw()
                                }
                            }
                        }
                    }
                }
            }
        }
        drawTask = task
        // An existing timer is reused. After removeFromMap it is null, so a fresh Timer is
        // created.
        timer = (timer ?: Timer()).apply { schedule(task, 0, 60) }
    }

    override fun setVisible(visible: Boolean) {
    }


    override fun zoomToSpan() {
    }

    private inner class Ripple {
        private val createTime: Long = SystemClock.uptimeMillis()

        private lateinit var circle: Circle

        private var currentTime: Long = 0
        private var alpha = 255

        private var isEnd = false
        private var radius = maxRadius

        init {
            val circleOptions = CircleOptions().center(latlng)
                    .fillColor(color).radius(initialRadius)
                    .strokeWidth(0f)
            circle = map.addCircle(circleOptions)

        }

        /**
         * This refreshes currentTime, which getAlpha and getRadius read, so isEnd must run before
         * draw on each tick.
         */
        internal fun isEnd(): Boolean {
            currentTime = SystemClock.uptimeMillis()
            return currentTime - createTime >= duration
        }

        private fun getAlpha(): Int {
            val time = (currentTime - createTime) * 1.0f / duration
            val fraction = interpolator.getInterpolation(time)
            // Alpha falls linearly from 255 to 0. Halfway, at 1500 of 3000 ms, it is (1 - 0.5) *
            // 255 = 127.
            return ((1 - fraction) * 255).toInt()
        }

        private fun getRadius(): Double {
            val time = (currentTime - createTime) * 1.0f / duration
            val fraction = interpolator.getInterpolation(time)
            // With the defaults, halfway gives 400 + 0.5 * (2000 - 400) = 1200.
            return initialRadius + (fraction * (maxRadius - initialRadius))
        }

        internal fun draw() {
            //画圆更新透明度和半径
            val radius = getRadius()
            // Only the RGB of the overlay color is kept, and the computed alpha replaces its own.
            val strokeColor = this@RippleOverlay.color
            val red = Color.red(strokeColor)
            val green = Color.green(strokeColor)
            val blue = Color.blue(strokeColor)
            val alpha = getAlpha()
            circle.fillColor = Color.argb(alpha, red, green, blue)
            circle.radius = radius
        }


        internal fun remove() {
            circle.remove()
        }

    }
}
