// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView (its native decoder can't load here). Written from its callers.
package pl.droidsonroids.gif

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView that shows a GIF resource as a [GifDrawable], anything else as ImageView does.
 */
class GifImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    override fun setImageResource(resId: Int) {
        val bytes = resources.openRawResource(resId).use { it.readBytes() }
        if (GifDrawable.isGif(bytes)) setImageDrawable(GifDrawable(resources, bytes)) else super.setImageResource(resId)
    }
}
