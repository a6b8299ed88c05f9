// Stand-in for uCrop's com.yalantis.ucrop.UCrop (2.2.0 is served but takes no androidx Fragment). Written from its callers.
package com.yalantis.ucrop

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Builds the request for [UCropActivity]: crop the source to the aspect ratio into the destination.
 */
class UCrop private constructor(source: Uri, destination: Uri) {

    private val extras = Bundle().apply {
        putParcelable(EXTRA_INPUT_URI, source)
        putParcelable(EXTRA_OUTPUT_URI, destination)
    }

    fun withAspectRatio(x: Float, y: Float) = apply {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x)
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y)
    }

    fun withOptions(options: Options) = apply { extras.putAll(options.bundle) }

    fun start(context: Context, fragment: Fragment, requestCode: Int) =
        fragment.startActivityForResult(Intent(context, UCropActivity::class.java).putExtras(extras), requestCode)

    class Options {

        internal val bundle = Bundle()

        fun setCompressionQuality(quality: Int) = bundle.putInt(EXTRA_COMPRESSION_QUALITY, quality)

        // colours of uCrop's crop screen; the stand-in crops without a screen
        fun setToolbarColor(color: Int) = Unit

        fun setStatusBarColor(color: Int) = Unit
    }

    companion object {
        internal const val EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri"
        internal const val EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri"
        internal const val EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX"
        internal const val EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY"
        internal const val EXTRA_COMPRESSION_QUALITY = "com.yalantis.ucrop.CompressionQuality"

        fun of(source: Uri, destination: Uri) = UCrop(source, destination)

        fun getOutput(intent: Intent): Uri? = intent.getParcelableExtra(EXTRA_OUTPUT_URI)
    }
}
