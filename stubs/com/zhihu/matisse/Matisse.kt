// Stand-in for Matisse's com.zhihu.matisse.Matisse and SelectionCreator (not served): picks with the system's
// content picker instead of Matisse's own gallery screen. Written from their callers.
package com.zhihu.matisse

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

class Matisse private constructor(private val fragment: Fragment) {

    fun choose(mimeTypes: Set<MimeType>) = SelectionCreator(fragment, mimeTypes)

    companion object {

        fun from(fragment: Fragment) = Matisse(fragment)

        /**
         * The picked Uris (several in clip data, one in data), null when none.
         */
        fun obtainResult(data: Intent): List<Uri>? {
            val clip = data.clipData
            val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data.data)
            return uris.ifEmpty { null }
        }
    }
}

class SelectionCreator internal constructor(private val fragment: Fragment, private val mimeTypes: Set<MimeType>) {

    private var maxSelectable = 1

    // capture, counting, orientation, thumbnails and their engine belong to Matisse's gallery screen, not to the system picker
    fun capture(enable: Boolean) = this

    fun captureStrategy(captureStrategy: CaptureStrategy) = this

    fun countable(countable: Boolean) = this

    fun maxSelectable(maxSelectable: Int) = apply { this.maxSelectable = maxSelectable }

    fun restrictOrientation(orientation: Int) = this

    fun thumbnailScale(scale: Float) = this

    fun imageEngine(imageEngine: GlideEngine) = this

    fun forResult(requestCode: Int) {
        val types = mimeTypes.map { it.mimeType }
        val kind = types.map { it.substringBefore('/') }.distinct().singleOrNull() ?: "*"
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("$kind/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, types.toTypedArray())
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1)
        fragment.startActivityForResult(intent, requestCode)
    }
}
