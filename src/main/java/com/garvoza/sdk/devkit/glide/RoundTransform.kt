/*
 * Glide bitmap transformation that redraws the whole image, at its own size, as a rounded
 * rectangle. The corner radius is given in dp and converted to pixels once, at construction.
 */
package com.garvoza.sdk.devkit.glide

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class RoundTransform : BitmapTransformation {

    private var mRadius: Float = 0f

    constructor(dp: Int, context: Context) : super(context) {
        // Uses the system display density, not the passed context: 8 dp at density 3.0 gives a 24
        // px radius.
        mRadius = Resources.getSystem().displayMetrics.density * dp
    }

    constructor(dp: Int, bitmapPool: BitmapPool) : super(bitmapPool) {
        mRadius = Resources.getSystem().displayMetrics.density * dp
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        val width = toTransform.width;
        val height = toTransform.height;

        var result = pool.get(width, height, Bitmap.Config.ARGB_8888)
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(result)
        val paint = Paint()
        paint.isAntiAlias = true
        // The CLAMP shader maps the source 1:1 onto the same-sized target, so the rounded
        // rectangle only clips the corners.
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), height.toFloat()),
                mRadius, mRadius, paint)
        return result
    }

    override fun getId(): String {
        // Appending the radius keeps transformations with different radii in separate cache
        // entries.
        return javaClass.name + mRadius
    }
}
