/*
 * Draws a vertical index column (one symbol entry followed by A to Z) at the right edge. When that
 * column is touched, it shows a round bubble with a small pointer next to the finger, holding the
 * chosen letter. dispatchTouchEvent turns the touch y into a slot index and stores the finger y in
 * mPointY. On press and release it starts a scale animation that grows or shrinks the bubble. Both
 * the move handler and the animator's update listener can set mChoose and fire the letter-change
 * callback. onMeasure must run before touches arrive, because mHeight, mItemHeight and the x
 * positions come from it.
 */
package com.garvoza.sdk.devkit.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.garvoza.sdk.devkit.R

class SideBarView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * The size of this array sets how many equal slots the view height is split into, and a slot
     * index picks its entry here.
     */
    private val letters = arrayOf(
            "\u2606", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"
    )

    private var mHeight = 0
    private var mItemHeight = 0
    /**
     * A value of -1 means nothing is highlighted; drawLetters and drawBall compare against it.
     */
    private var mChoose = -1

    private val textPaint: Paint
    private val bubblePaint: Paint
    /**
     * Holds the letter column's centre x, and is also the left limit for accepting a touch down.
     */
    private var mEdgeX = 0f

    private val mTrianglePath: Path
    private val mBallPath: Path
    /**
     * The finger's y, used as the bubble's vertical centre.
     */
    private var mPointY = 0
    private var bubbleX = 0f
    private var mOnLetterChange: ((String) -> Unit)? = null
    private var scaleAnimator: ValueAnimator? = null
    /**
     * At 0 the bubble is scaled to nothing, so it is invisible while no touch is active.
     */
    private var scale = 0f
    /**
     * These are written on each touch event and read later by the animator's update listener.
     */
    private var oldChoose = 0
    private var newChoose = 0

    private var letterColor = Color.rgb(35, 35, 35)
    private var bubbleColor = Color.rgb(108, 182, 214)
    private var bubbleTextColor = Color.rgb(255, 255, 255)
    private val letterTextSize: Float
    private val bubbleTextSize: Float
    private val radius: Float

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SideBarView, defStyleAttr, 0)
        letterColor = ta.getColor(R.styleable.SideBarView_sbv_letterColor, letterColor)
        bubbleColor = ta.getColor(R.styleable.SideBarView_sbv_bubbleColor, bubbleColor)
        bubbleTextColor = ta.getColor(R.styleable.SideBarView_sbv_bubbleTextColor, bubbleTextColor)
        letterTextSize = ta.getDimension(R.styleable.SideBarView_sbv_letterTextSize, 14.0f)
        bubbleTextSize = ta.getDimensionPixelSize(R.styleable.SideBarView_sbv_bubbleTextSize, 20).toFloat()
        ta.recycle()
        textPaint = Paint()
        bubblePaint = Paint()
        bubblePaint.isAntiAlias = true
        bubblePaint.textSize = bubbleTextSize
        bubblePaint.color = bubbleColor
        bubblePaint.textAlign = Paint.Align.CENTER
        val fm = bubblePaint.fontMetrics
        // Half the bubble font's line height, so one bubble letter fits the circle; for example
        // top -19 and bottom 5 give 12.
        radius = (fm.bottom - fm.top) * 0.5f
        mBallPath = Path()
        mTrianglePath = Path()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mHeight = MeasureSpec.getSize(heightMeasureSpec)
        val width = measuredWidth
        // This is integer division: a height of 540 gives 20 px per slot, and any remainder stays
        // unused at the bottom.
        mItemHeight = mHeight / letters.size
        mEdgeX = width - letterTextSize * 1.6f
        // With width 100 and text size 14, mEdgeX is 77.6 and the bubble centre sits 50 px further
        // left than radius beyond that.
        bubbleX = mEdgeX - radius - 50.0f
    }

    override fun onDraw(canvas: Canvas) {
        drawLetters(canvas)
        drawBall(canvas)
    }

    private fun drawLetters(canvas: Canvas) {
        for (i in letters.indices) {
            textPaint.reset()
            textPaint.isAntiAlias = true
            textPaint.textSize = letterTextSize
            textPaint.textAlign = Paint.Align.CENTER
            val fm = textPaint.fontMetrics
            val textHeight = fm.bottom - fm.top
            // Centres the text line within its slot; with slot 20, text height 16 and bottom 4,
            // the baseline is 14 below the slot top.
            val y = mItemHeight * i + (mItemHeight * 0.5f + textHeight * 0.5f - fm.bottom)

            if (i == mChoose) {
                textPaint.color = bubbleColor
                canvas.drawText(letters[i], mEdgeX, y, textPaint)
            } else {
                textPaint.color = letterColor
                canvas.drawText(letters[i], mEdgeX, y, textPaint)
            }
        }
    }

    private fun drawBall(canvas: Canvas) {
        // Scaling around the bubble centre makes it grow from that point; the letters were already
        // drawn, so they stay unscaled.
        canvas.scale(scale, scale, bubbleX, mPointY.toFloat())
        mBallPath.reset()
        mBallPath.addCircle(bubbleX, mPointY.toFloat(), radius, Path.Direction.CW)
        mTrianglePath.reset()
        val triR = radius

        // Small triangle on the right side of the bubble, pointing toward the letter column
        val centerX = (bubbleX + triR * (1 + Math.sqrt(3.0) / 6)).toInt()
        mTrianglePath.moveTo(bubbleX + radius - 2, mPointY.toFloat() - triR / 6.0f)
        mTrianglePath.lineTo(bubbleX + radius - 2, mPointY.toFloat() + triR / 6.0f)
        mTrianglePath.lineTo(centerX - 2f, mPointY.toFloat())
        mTrianglePath.close()
        mBallPath.addPath(mTrianglePath)
        mBallPath.close()
        canvas.drawPath(mBallPath, bubblePaint)
        if (mChoose >= 0 && mChoose < letters.size) {
            textPaint.reset()
            textPaint.isAntiAlias = true
            textPaint.textSize = bubbleTextSize
            textPaint.color = bubbleTextColor
            textPaint.textAlign = Paint.Align.CENTER
            val fm = textPaint.fontMetrics
            // The line height equals twice radius, so placing the text bottom at the circle's
            // bottom centres the letter.
            val y = mPointY + radius - fm.bottom
            canvas.drawText(letters[mChoose], bubbleX, y, textPaint)
        }
    }


    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val y = event.y
        val x = event.x
        oldChoose = mChoose
        // With height 540 and y 100, 100 / 540 * 27 = 5.0, which gives index 5.
        newChoose = (y / mHeight * letters.size).toInt()
        when (event.action) {
            // Returning false on a down event leaves the gesture to other views, so its later
            // events are not delivered here.
            MotionEvent.ACTION_DOWN -> if (x < mEdgeX) {
                return false
            } else {
                mPointY = y.toInt()
                startAnimator(0.0f, 1.0f)
            }
            MotionEvent.ACTION_MOVE -> {
                mPointY = y.toInt()
                // Fires only when the slot changes and lies within range, so moving inside one
                // slot or past either end does not repeat the callback.
                if (oldChoose != newChoose && newChoose >= 0 && newChoose < letters.size) {
                    mChoose = newChoose
                    mOnLetterChange?.let {
                        it(letters[newChoose])
                    }
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Clears the highlight and the bubble text while the bubble shrinks.
                mChoose = -1
                startAnimator(1.0f, 0.0f)
            }
        }
        return true
    }

    /**
     * Reuses one animator: cancelling and removing listeners first keeps a single listener and
     * stops a previous run from fighting this one.
     */
    private fun startAnimator(vararg value: Float) {
        if (scaleAnimator == null) {
            scaleAnimator = ValueAnimator()
        }
        scaleAnimator!!.cancel()
        scaleAnimator!!.setFloatValues(*value)
        scaleAnimator!!.removeAllUpdateListeners()
        scaleAnimator!!.addUpdateListener { animation ->
            scale = animation.animatedValue as Float
            // Runs on every frame of either animation, and acts when scale is exactly 1 and the
            // stored slot pair differs and is in range.
            if ((scale == 1.0f) && (oldChoose != newChoose) && (newChoose >= 0) && (newChoose < letters.size)) {
                mChoose = newChoose
                mOnLetterChange?.invoke(letters[newChoose])
            }
            invalidate()
        }
        scaleAnimator!!.start()
    }

    /**
     * Replaces any previous listener, which is then called with the selected letter string.
     */
    fun setOnLetterChangeListener(listener: ((String) -> Unit)) {
        mOnLetterChange = listener
    }
}
