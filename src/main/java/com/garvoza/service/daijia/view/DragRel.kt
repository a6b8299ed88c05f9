/*
 * A layout that drags its content vertically by scrolling and animates it to rest on release.
 * Interception takes a vertical drag away from the children, and onTouchEvent moves the content
 * with the finger. The Scroller, driven through computeScroll, plays the settling animation.
 */
package com.garvoza.service.daijia.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.RelativeLayout
import android.widget.Scroller

import kotlin.math.abs

class DragRel @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * 能够进行偏移是距离
     */
    private var offsetY = 0

    private var downY = 0f
    private val touchSlop: Int by lazy { ViewConfiguration.get(context).scaledTouchSlop }
    private val mScroller: Scroller by lazy { Scroller(context) }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> downY = ev.y
            MotionEvent.ACTION_MOVE -> {
                val moveY = ev.y
                // The distance is measured from the down point, so a drag starts only after it
                // passes the platform touch slop.
                if (abs(moveY - downY) > touchSlop) {
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    private var isUP = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                // Releasing in the upper half returns the scroll to 0, and releasing lower scrolls
                // to offsetY. For example, with a height of 800, lifting at y 300 gives dy =
                // -scrollY.
                val value = if (event.y < measuredHeight / 2) -scrollY else (offsetY - scrollY)
                mScroller.startScroll(0, scrollY, 0, value)
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                val moveY = event.y
                // The scroll runs opposite to the finger delta so the content follows the finger,
                // and advancing downY makes each move apply only the new distance. After
                // interception, the first move also includes the slop distance, because downY
                // still holds the down point.
                scrollBy(0, -(moveY - downY).toInt())
                downY = moveY
            }
        }
        return super.onTouchEvent(event)
    }

    override fun computeScroll() {
        // Each frame copies the scroller's current Y and redraws until the animation finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.currY)
            invalidate()
        }
        super.computeScroll()
    }

    fun px2dip(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest value: 50 px at density 3 gives 16.67
        // + 0.5, which becomes 17.
        return (pxValue / scale + 0.5f).toInt()
    }
}
