// Stand-in for cn.langwazi.loadingbutton.LoadingButton (not served). Written from its callers.
package cn.langwazi.loadingbutton

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * A button with a loading status: 1 = loading (disabled, "…" after the text), 2 = idle (enabled, text back).
 */
class LoadingButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    private var idleText: CharSequence? = null

    fun setStatus(status: Int) {
        if (status == 1) {
            if (idleText == null) idleText = text
            isEnabled = false
            text = "$idleText…"
        } else if (status == 2) {
            idleText?.let { text = it }
            idleText = null
            isEnabled = true
        }
    }
}
