// Stand-in for uCrop's com.yalantis.ucrop.UCropActivity (not usable here, see UCrop). Written from its callers.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle

/**
 * Center-crops the source image to the aspect ratio, writes it as JPEG to the output Uri and returns that Uri.
 * Without a screen; finishes cancelled when the source can't be decoded.
 */
class UCropActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val output = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        val source = contentResolver.openInputStream(intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)!!)
            ?.use { BitmapFactory.decodeStream(it) }
        if (source != null) {
            val x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, source.width.toFloat())
            val y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, source.height.toFloat())
            val width = minOf(source.width, (source.height * x / y).toInt())
            val height = minOf(source.height, (source.width * y / x).toInt())
            val cropped = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
            contentResolver.openOutputStream(output)!!.use {
                cropped.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra(UCrop.EXTRA_COMPRESSION_QUALITY, 90), it)
            }
            // Only the output Uri is returned, while uCrop also puts the crop's aspect ratio,
            // width, height and offsets in the result.
            setResult(RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        }
        finish()
    }
}
