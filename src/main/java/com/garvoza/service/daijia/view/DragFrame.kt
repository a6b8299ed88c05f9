/*
 * A layout that takes a gesture away from its children once the gesture turns mostly vertical.
 */
package com.garvoza.service.daijia.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import kotlin.math.abs

class DragFrame @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var lastX = 0f
    private var lastY = 0f

    /**
     * Movement is measured from the down point, because lastX and lastY are set only on
     * ACTION_DOWN. Moving 30 px down and 10 px across intercepts, while 10 px down and 30 px
     * across leaves the gesture to the child. Equal distances and other actions defer to
     * FrameLayout.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = ev.x
                lastY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                val moveY = ev.y
                val moveX = ev.x
                if (abs(moveY - lastY) - abs(moveX - lastX) > 0) {
                    return true
                }
                if (abs(moveX - lastX) - abs(moveY - lastY) > 0) {
                    return false
                }
            }
            MotionEvent.ACTION_UP -> {
                return false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }
}
