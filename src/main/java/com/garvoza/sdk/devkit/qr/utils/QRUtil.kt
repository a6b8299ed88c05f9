/*
 * Renders text as a 600×600 black-and-white QR bitmap with a logo drawn over its centre.
 */
package com.garvoza.sdk.devkit.qr.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QRUtil {

    private const val SIZE = 600

    /**
     * 生成中间带 logo 的二维码
     *
     * @param logoPercent logo 边长占二维码边长的百分比
     */
    fun createCode(content: String?, logo: Bitmap, logoPercent: Int): Bitmap? {
        // Null or empty content returns null instead of encoding.
        if (content.isNullOrEmpty()) {
            return null
        }
        // Level H error correction tolerates the most damage of the four levels, which the centre
        // logo relies on. A margin of 1 keeps a one-module quiet zone.
        val hints = mapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
            EncodeHintType.MARGIN to 1
        )
        // encode can throw WriterException, for example when the content is too long, and it
        // reaches the caller.
        val matrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints)
        val pixels = IntArray(SIZE * SIZE)
        for (y in 0 until SIZE) {
            for (x in 0 until SIZE) {
                pixels[y * SIZE + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE)
        // Half of the logo side. For example, logoPercent 20 gives 600 * 20 / 200 = 60, a 120 px
        // square from 240 to 360.
        val half = SIZE * logoPercent / 200
        val center = SIZE / 2
        // The logo is stretched to fill that square, whatever its aspect ratio.
        Canvas(bitmap).drawBitmap(logo, null, Rect(center - half, center - half, center + half, center + half), null)
        return bitmap
    }
}
