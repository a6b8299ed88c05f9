/*
 * Draws a verification-code image by rendering the code string once into an offscreen bitmap the
 * size of the view, with each character in a random color and a slight rotation, then covering it
 * with random dots and lines. onDraw reuses that bitmap until setCode marks it stale, so the noise
 * stays fixed across plain redraws. The old bitmap is recycled when it is replaced and when the
 * view detaches.
 */
package com.garvoza.sdk.devkit.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.garvoza.sdk.devkit.R
import java.util.Random

/**
 * 验证码 View
 */
class CodeView : View {
    private val mRandom = Random()
    private val pointNum: Int
    private val lineNum: Int
    private val textSize: Float
    private val backgroundColor: Int
    private val strokeWidth = 3f // 画笔宽度
    private val mPaint: Paint
    private var codeStr: String? = null
    private var codeBitmap: Bitmap? = null // 验证码图片
    private val textHeight: Float // 文字高度
    private var isNewCode = false

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attribute defaults are 200 dots, 20 lines, 14sp text and a white background.
        val array = context!!.obtainStyledAttributes(attrs, R.styleable.CodeView, defStyleAttr, 0)
        pointNum = array.getInt(R.styleable.CodeView_cv_pointNum, 200)
        lineNum = array.getInt(R.styleable.CodeView_cv_lineNum, 20)
        val defaultSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 14f,
            resources.displayMetrics
        ).toInt()
        textSize = array.getDimensionPixelSize(R.styleable.CodeView_cv_textSize, defaultSize)
            .toFloat()
        backgroundColor = array.getColor(R.styleable.CodeView_cv_backgroundColor, Color.rgb(255, 255, 255))
        array.recycle()
        mPaint = Paint()
        mPaint.textSize = textSize
        val fontMetrics = mPaint.fontMetrics
        // The text height is measured once here and is used later to place the baseline.
        textHeight = fontMetrics.descent - fontMetrics.ascent
    }

    override fun onDraw(canvas: Canvas) {
        // The image is rebuilt only on the first draw or after setCode; any other invalidate
        // redraws the same image.
        if (codeBitmap == null || isNewCode ) {
            isNewCode = false
            codeBitmap = createBitmapCode()
        }
        canvas.drawBitmap(codeBitmap!!, 0f, 0f, mPaint)
    }

    private fun createBitmapCode(): Bitmap {
        if (TextUtils.isEmpty(codeStr)) {
            // An empty code becomes a single space, so codeCount is at least 1 and the division
            // below never divides by zero.
            codeStr = " "
        }
        if (codeBitmap != null && !codeBitmap!!.isRecycled) {
            codeBitmap!!.recycle()
            codeBitmap = null
        }
        // The current view size is used, and Bitmap.createBitmap requires both width and height to
        // be positive.
        val measuredWidth = width
        val measuredHeight = height
        val bitmap = Bitmap.createBitmap(
            measuredWidth,
            measuredHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        canvas.drawColor(backgroundColor)
        // reset clears the color and stroke left by the previous build, so the stroke width and
        // text size are set again.
        mPaint.reset()
        mPaint.strokeWidth = strokeWidth
        mPaint.textSize = textSize
        val codeNum = codeStr!!
        val textWidth = mPaint.measureText(codeNum)
        val codeCount = codeNum.length
        // Each character slot is 2.5 times the average glyph width. For example, a 4-character
        // code measuring 80px gets 50px slots, 200px in total, so a 300px-wide view gives a left
        // padding of 50.
        val baseWidth = textWidth / codeCount * 2.5f
        val basePaddingLeft = (measuredWidth - baseWidth * codeCount) / 2
        // The baseline sits half the text height below the vertical center.
        val baseLine = measuredHeight * 0.5f + textHeight * 0.5f
        for (i in 1..codeCount) {
            // Each channel is in 20..219, so no character is pure black or pure white.
            mPaint.setARGB(
                255,
                mRandom.nextInt(200) + 20,
                mRandom.nextInt(200) + 20,
                mRandom.nextInt(200) + 20
            )
            // The rotation is from -3 to 3 degrees about the view center; save/restore limits it
            // to this one character.
            var degrees = mRandom.nextInt(4).toFloat()
            degrees = if (mRandom.nextInt(2) == 1) degrees else -degrees
            canvas.save()
            canvas.rotate(degrees, measuredWidth * 0.5f, measuredHeight * 0.5f)
            canvas.drawText(
                codeNum[i - 1].toString(),
                basePaddingLeft + (i - 1) * baseWidth,
                baseLine, mPaint
            )
            canvas.restore()
        }
        mPaint.setARGB(
            255, mRandom.nextInt(200) + 20,
            mRandom.nextInt(200) + 20, mRandom.nextInt(200) + 20
        )
        // All dots and lines share one random color and a 1px stroke.
        mPaint.strokeWidth = 1f
        for (i in 0 until pointNum) {
            val pF = PointF(
                mRandom.nextInt(width).toFloat(),
                mRandom.nextInt(height).toFloat()
            )
            canvas.drawPoint(pF.x, pF.y, mPaint)
        }
        for (i in 0 until lineNum) {
            canvas.drawLine(
                mRandom.nextInt(measuredWidth).toFloat(),
                mRandom.nextInt(measuredHeight).toFloat(),
                mRandom.nextInt(measuredWidth).toFloat(),
                mRandom.nextInt(measuredHeight).toFloat(), mPaint
            )
        }
        return bitmap
    }

    override fun onDetachedFromWindow() {
        // Setting the field to null makes onDraw build a fresh bitmap if the view is attached
        // again.
        if (codeBitmap != null && !codeBitmap!!.isRecycled) {
            codeBitmap!!.recycle()
            codeBitmap = null
        }
        super.onDetachedFromWindow()
    }

    /**
     * 获取验证码
     */
    fun getCode(): String {
        // This is empty before any code is set, but it is a single space once an empty code has
        // been drawn.
        return codeStr ?: ""
    }

    /**
     * 设置验证码
     */
    fun setCode(code: String) {
        codeStr = code
        // The flag together with invalidate makes the next onDraw rebuild the image from the new
        // code.
        isNewCode = true
        invalidate()
    }
}
