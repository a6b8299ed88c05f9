/*
 * Shows a centered dialog fragment telling the user how many orders are unpaid, with the count
 * drawn in a highlight colour. It also offers a confirm button that closes the dialog and then
 * runs an optional callback. newInstance stores the count in the arguments bundle and keeps the
 * callback in a field, and onCreateView reads both when it builds the view. onStart later restyles
 * the window, making its background and any title divider transparent.
 */
package com.garvoza.service.main.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.garvoza.service.main.R
import java.util.Locale

class TipPayDialog : DialogFragment() {

    /**
     * Set only through newInstance; when it is null the confirm button just closes the dialog.
     */
    private var mOnClickListener: (() -> Unit)? = null

    companion object {
        fun newInstance(payNum: Int, onClickListener: (() -> Unit)?): TipPayDialog {
            val fragment = TipPayDialog()
            val bundle = Bundle()
            bundle.putInt("order_num", payNum)
            fragment.arguments = bundle
            fragment.mOnClickListener = onClickListener
            return fragment
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            // The divider id is looked up by name at run time; if no view is found the null check
            // skips the recolor, and any exception is only logged.
            val dividerId = resources.getIdentifier("android:id/titleDivider", null, null)
            val divider = dialog?.findViewById<View>(dividerId)
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window

            if (window != null) {
                val lp = window.attributes
                // Clears the window background so only the inflated layout is drawn.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                lp.gravity = Gravity.CENTER
                window.attributes = lp
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.main_layout_tip_pay, container, false)
        view.findViewById<View>(R.id.btnSure).setOnClickListener {
            // The dialog is dismissed before the callback runs.
            this@TipPayDialog.dismiss()
            mOnClickListener?.invoke()
        }
        val tipTv = view.findViewById<TextView>(R.id.title)
        arguments?.let {
            // A missing count falls back to 0.
            val orderNum = it.getInt("order_num", 0)
            // The fixed prefix 您有 is two characters, so the number starts at index 2 and its digit
            // count gives the end. For 12 orders the text is 您有12个订单未支付 and the span covers
            // indexes 2 to 4.
            val spannableString = SpannableString(java.lang.String.format(Locale.CHINESE, "您有%d个订单未支付", orderNum))
            // highlight the whole order count
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#007ccb")), 2, 2 + orderNum.toString().length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            tipTv.text = spannableString
        }
        return view
    }
}
