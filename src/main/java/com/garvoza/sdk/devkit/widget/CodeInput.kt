/*
 * Text field for a 4-character verification code that calls back once it is full.
 */
package com.garvoza.sdk.devkit.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 验证码输入框，输满 4 位时回调
 */
class CodeInput : AppCompatEditText {

    private val CODE_LENGTH = 4
    private var mListener: ((String) -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The filter caps input at 4 characters, so afterTextChanged sees length 4 only when the
        // text is full.
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length == CODE_LENGTH) {
                    // Fires again each time the text gets back to 4 characters, for example after
                    // deleting one and retyping it.
                    mListener?.invoke(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    fun setOnCodeListener(listener: (String) -> Unit) {
        // Holds only one listener; a later call replaces it.
        mListener = listener
    }
}
