/*
 * Glide bitmap transformation that crops the source to its centred square and paints that square
 * as an anti-aliased circle on an ARGB_8888 bitmap. It reuses a pooled bitmap when the pool has
 * one of the right size.
 */
package com.garvoza.sdk.devkit.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class CropCircleTransformation : BitmapTransformation {

    constructor(context: Context) : super(context)

    constructor(bitmapPool: BitmapPool) : super(bitmapPool)

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        return circleCrop(pool, toTransform);
    }

    /**
     * Worked example: a 300x200 source gives size 200, x = 50, y = 0. The middle 200x200 square is
     * kept and a circle of radius 100 is drawn centred at (100, 100). Pixels outside that circle
     * are not drawn.
     */
    private fun circleCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null) return null;
        val size = source.width.coerceAtMost(source.height);
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squared = Bitmap.createBitmap(source, x, y, size, size)

        var result: Bitmap? = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        val canvas = Canvas(result ?: throw NullPointerException())
        val paint = Paint()
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)
        return result
    }

    /**
     * The class name alone is the cache key, so every instance is treated as the same
     * transformation.
     */
    override fun getId(): String {
        return javaClass.name
    }
}
