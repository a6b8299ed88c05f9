/*
 * Draws one filled rounded bar that sweeps back and forth across the view while its width grows
 * and shrinks. start() builds two looping 800 ms animators: one moves the bar's center and the
 * other changes its width. Their listeners store the values in mCenterX and mW, and onDraw reads
 * them. Only the center listener calls invalidate, so each frame draws with the width last stored.
 * stop() cancels and drops both animators, and detaching from the window calls it.
 */
package com.garvoza.sdk.devkit.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.garvoza.sdk.devkit.R

/**
 * 加载动画提示
 * - htlv_color
 */
class HTLoadingView : View {

    private val mPaint: Paint
    private val mRectF: RectF

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The bar color comes from htlv_color and defaults to a dark gray. The TypedArray is recycled
     * once it has been read.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.HTLoadingView, defStyleAttr, 0)
        val color = array.getColor(R.styleable.HTLoadingView_htlv_color, Color.rgb(35, 35, 35))
        array.recycle()

        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = color
        paint.style = Paint.Style.FILL
        paint.strokeCap = Paint.Cap.ROUND
        mPaint = paint
        mRectF = RectF()
    }

    override fun onDraw(canvas: Canvas) {
        val height = height.toFloat()

        // The rect spans the full view height and the current width. Before start() runs, mW is
        // still 0, so the rect has no width and nothing shows.
        mRectF.set(0f, 0f, mW, height)
        canvas.save()
        // Shifting by the center minus half the width centers the bar on mCenterX. The corners are
        // rounded at 20% of the height.
        canvas.translate(mCenterX - mW * 0.5f, 0f)
        canvas.drawRoundRect(mRectF, height * 0.2f, height * 0.2f, mPaint)

        canvas.restore()
    }

    private val DURATION = 800L
    private var mXAnimator: ValueAnimator? = null
    private var mWidthAnimator: ValueAnimator? = null
    private var mCenterX = 0f
    private var mW = 0f

    private val mXUpdateListener = ValueAnimator.AnimatorUpdateListener {
        mCenterX = it.animatedValue as Float
        invalidate()
    }
    private val mWidthUpdateListener = ValueAnimator.AnimatorUpdateListener {
        mW = it.animatedValue as Float
    }

    fun start() {
        // Both sizes come from the measured width, so a call made before layout does nothing. A
        // width of 500 gives maxW 70 and minW 20, and the center runs from 10 to 490. Both
        // animators share a duration and start together, so at each end of the sweep the width is
        // back at minW and the bar's edge meets 0 or 500.
        if (width == 0) { return }
        val maxW = width * 0.14f
        val minW = width * 0.04f
        if (mXAnimator == null) {
            val animator = ValueAnimator.ofFloat(minW * 0.5f, width - minW * 0.5f)
            animator.addUpdateListener(mXUpdateListener)
            animator.duration = DURATION
            animator.repeatMode = ValueAnimator.REVERSE
            animator.repeatCount = ValueAnimator.INFINITE
            animator.interpolator = LinearInterpolator()
            mXAnimator = animator
        }
        if (mWidthAnimator == null) {
            val animator = ValueAnimator.ofFloat(minW, maxW, minW)
            animator.addUpdateListener(mWidthUpdateListener)
            animator.duration = DURATION
            animator.repeatMode = ValueAnimator.REVERSE
            animator.repeatCount = ValueAnimator.INFINITE
            animator.interpolator = LinearInterpolator()
            mWidthAnimator = animator
        }
        if (!mXAnimator!!.isStarted) { mXAnimator!!.start() }
        if (!mWidthAnimator!!.isStarted) { mWidthAnimator!!.start() }
    }

    fun stop() {
        if (mXAnimator != null) {
            mXAnimator!!.removeAllUpdateListeners()
            mXAnimator!!.cancel()
        }
        if (mWidthAnimator != null) {
            mWidthAnimator!!.removeAllUpdateListeners()
            mWidthAnimator!!.cancel()
        }
        // Nulling both animators makes the next start() rebuild them from the current width.
        mWidthAnimator = null
        mXAnimator = null
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }
}
