/*
 * Writes a bitmap to a PNG file and asks the media scanner to index it.
 */
package com.garvoza.sdk.devkit.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtil {

    /**
     * 保存为 PNG 并通知媒体库
     */
    fun saveBitmap(context: Context, dirPath: String, fileName: String, bitmap: Bitmap?): Boolean {
        if (bitmap == null) {
            return false
        }
        val file = File(dirPath, fileName)
        return try {
            // The mkdirs result is ignored. If the folder can't be made, opening the stream
            // throws, and false is returned.
            file.parentFile?.mkdirs()
            // use closes the stream even if compress fails. Quality 100 has no effect on PNG,
            // which is lossless.
            if (!FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }) return false
            // The scan request is sent only after a successful write.
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }
}
