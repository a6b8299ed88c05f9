/*
 * Shows an icon with a single-line text label that slides out from behind the layout's left edge
 * and back again. The text view has a fixed width of 42% of the screen. It starts with a left
 * margin of minus that width, which places it outside the layout's left bound so only the icon
 * shows. open() and close() move that margin between -mTextWidth and 0. They do it at once or
 * through a 400 ms animator whose listener rewrites the layout params on each frame.
 */
package com.garvoza.sdk.devkit.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garvoza.sdk.devkit.R

class MsgView : LinearLayout {

    private var mAnimator: ValueAnimator? = null
    private val duration = 400L
    private val mUpdateListener = ValueAnimator.AnimatorUpdateListener {
        val margin = it.animatedValue as Int
        setMargin(margin)
    }

    private val mTextView: TextView
    private var mTextWidth = 0
    private var mText: String? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        val ta = context.obtainStyledAttributes(attrs, R.styleable.MsgView, defStyleAttr, 0)
        val text = ta.getString(R.styleable.MsgView_mv_text)
        val textColor = ta.getColor(R.styleable.MsgView_mv_text_color, Color.BLACK)
        val icon = ta.getDrawable(R.styleable.MsgView_mv_icon)
        // The default size is 12sp converted to pixels. It is later applied with COMPLEX_UNIT_PX
        // so it is not scaled a second time.
        val textSize = ta.getDimensionPixelSize(R.styleable.MsgView_mv_text_size, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics).toInt())
        ta.recycle()
        mText = text

        // On a screen 1080 px wide this is 453 px, since 453.6 is truncated.
        mTextWidth = (getScreenWidth(context) * 0.42).toInt()
        mTextView = TextView(context)
        val layoutParams = LayoutParams(mTextWidth, LayoutParams.WRAP_CONTENT).apply {
            leftMargin = -mTextWidth
        }
        mTextView.layoutParams = layoutParams
        mTextView.isSingleLine = true
        mTextView.ellipsize = TextUtils.TruncateAt.END
        mTextView.setTextColor(textColor)
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        mTextView.text = text
        val iconView = ImageView(context)
        iconView.setImageDrawable(icon)
        addView(mTextView)
        addView(iconView)
    }

    private fun getScreenWidth(context: Context): Int {
        val dm = DisplayMetrics()
        // If the service is not a WindowManager, the width is 0. That makes the text view
        // zero-wide, so opening shows no text.
        val wm = context.applicationContext.getSystemService(Context.WINDOW_SERVICE)
        if (wm is WindowManager) {
            val display = wm.defaultDisplay
            display?.getMetrics(dm)
            return dm.widthPixels
        }
        return 0
    }

    var text: String?
        get() = mText
        set(message) {
            // Setting text updates both the stored string and the label, which keeps them in step.
            mText = message
            mTextView.text = message
        }

    private fun setMargin(margin: Int) {
        val params = mTextView.layoutParams as LayoutParams
        params.leftMargin = margin
        // Assigning the params back requests a new layout, so the margin change becomes visible.
        mTextView.layoutParams = params
    }

    @JvmOverloads
    fun open(smooth: Boolean = true) {
        // A call made while either animation runs is ignored, not queued. So close() called during
        // an opening leaves the view open.
        if (mAnimator != null && mAnimator!!.isRunning) {
            return
        }
        if (smooth) {
            // Each smooth call builds a new animator that starts from the fully hidden margin.
            // Opening a view that is already open therefore replays the slide from hidden.
            mAnimator = ValueAnimator.ofInt(-mTextWidth, 0)
            mAnimator!!.addUpdateListener(mUpdateListener)
            mAnimator!!.duration = duration
            mAnimator!!.interpolator = LinearInterpolator()
            mAnimator!!.start()
            return
        }

        setMargin(0)
    }

    @JvmOverloads
    fun close(smooth: Boolean = true) {
        if (mAnimator != null && mAnimator!!.isRunning) {
            return
        }
        if (smooth) {
            mAnimator = ValueAnimator.ofInt(0, -mTextWidth)
            mAnimator!!.addUpdateListener(mUpdateListener)
            mAnimator!!.duration = duration
            mAnimator!!.interpolator = LinearInterpolator()
            mAnimator!!.start()
            return
        }

        setMargin(-mTextWidth)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The animator is cancelled and dropped so it stops driving margins once the view leaves
        // the window.
        if (mAnimator != null) {
            mAnimator!!.removeUpdateListener(mUpdateListener)
            mAnimator!!.removeAllUpdateListeners()
            mAnimator!!.cancel()
            mAnimator = null
        }
    }
}
