/*
 * Shows a modal prompt for a privacy-number call. When shown, it installs the call layout with the
 * given phone. Tapping the edit link swaps the window content to a phone-entry layout. Both
 * layouts reuse the btn_cancel and btn_call ids, so one onClick handler serves both and tells them
 * apart by the buttons' label text. Every outcome leaves through PrivacyCallback: changeChannel
 * after a second confirmation dialog, callPhone from the call layout, or bindNewPhone once a typed
 * number passes its checks.
 */
package com.garvoza.sdk.devkit.widget

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.garvoza.sdk.devkit.R

/**
 * phone is shown on the call layout, and an entered number must differ from it; called set to true
 * hides the edit link, so the entry layout can't be reached.
 */
class PrivacyNumberDialog(
    context: Context,
    private val phone: String,
    private val called: Boolean,
    private val privacyCallback: PrivacyCallback) : AlertDialog(context), View.OnClickListener {
    private var callView: View? = null
    private var editPhoneView: View? = null

    init {
        // Only a LifecycleOwner context gets automatic dismissal when its host is destroyed;
        // otherwise the caller must close the dialog.
        if (context is LifecycleOwner) {
            context.lifecycle
                    .addObserver(object : LifecycleObserver {
                        @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
                        private fun destroy() {
                            dismiss()
                        }
                    })
        }
        setCancelable(false)
        setCanceledOnTouchOutside(true)

        // Both layouts are inflated once here and kept, so switching to the entry layout reuses
        // this same view tree.
        callView = layoutInflater.inflate(R.layout.dialog_privacy_number, null)
        editPhoneView = layoutInflater.inflate(R.layout.dialog_edit_phone, null)
    }

    private fun setCallView() {
        if (null != callView) {
            setView(callView)
            img_close = callView!!.findViewById<View>(R.id.img_close) as ImageView?
            btn_cancel = callView!!.findViewById<View>(R.id.btn_cancel) as Button?
            btn_call = callView!!.findViewById<View>(R.id.btn_call) as Button?
            text_edit_phone = callView!!.findViewById<View>(R.id.text_edit_phone) as TextView?
            text_phone = callView!!.findViewById<View>(R.id.text_phone) as TextView?
            text_phone?.text = phone
            img_close?.setOnClickListener(this)
            btn_cancel?.setOnClickListener(this)
            btn_call?.setOnClickListener(this)
            text_edit_phone?.setOnClickListener(this)
            if (called) {
                text_edit_phone?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * This runs from a click while the dialog is already showing, so it replaces the whole window
     * content with setContentView. The button fields are rebound to the entry layout's buttons, so
     * later clicks read those labels.
     */
    private fun setEditPhoneView() {
        if (null != editPhoneView) {
            setContentView(editPhoneView!!)
            // let the soft keyboard show for the phone input
            window!!.clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            )
            text_error_tip = editPhoneView!!.findViewById<View>(R.id.text_error_tip) as TextView?
            btn_cancel = editPhoneView!!.findViewById<View>(R.id.btn_cancel) as Button?
            btn_call = editPhoneView!!.findViewById<View>(R.id.btn_call) as Button?
            edit_phone = editPhoneView!!.findViewById<View>(R.id.edit_phone) as EditText?
            edit_phone?.requestFocus()
            btn_cancel?.setOnClickListener(this)
            btn_call?.setOnClickListener(this)
        }
    }

    private var text_phone: TextView? = null
    private var text_edit_phone: TextView? = null
    private var text_error_tip: TextView? = null
    private var img_close: ImageView? = null
    private var btn_cancel: Button? = null
    private var btn_call: Button? = null
    private var edit_phone: EditText? = null

    /**
     * Dispatch is by view id. Because both layouts share the button ids, the current button's
     * label text decides which branch runs.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.img_close) {
            dismiss()
        } else if (id == R.id.btn_cancel) { //切换通道
            // The dialog is dismissed before the label check, so cancel on either layout closes
            // it. Only the call layout's label then opens the confirmation.
            dismiss()
            if (btn_cancel!!.text.toString() == "切换通道") {
                val title1 = TextView(getContext())
                title1.gravity = Gravity.CENTER
                title1.setTextSize(16f)
                title1.setPadding(0,30,0,0)
                title1.setTextColor(context.resources.getColor(R.color.c_181a22))
                title1.text = "提示"
                // The custom title view is what appears in place of the setTitle text.
                // changeChannel runs only from the positive button; the negative button or a back
                // press just closes the confirmation.
                val builder = AlertDialog.Builder(getContext())
                builder.setCustomTitle(title1)
                        .setTitle("提示")
                        .setMessage("切换隐私通话通道,可为您解决部分呼叫故障问题,是否确定?")
                        .setCancelable(true)
                        .setNegativeButton("取消",
                            DialogInterface.OnClickListener { dialog, which -> this@PrivacyNumberDialog.dismiss() })
                        .setPositiveButton("确定") { dialog, which ->
                            this@PrivacyNumberDialog.dismiss()
                            this@PrivacyNumberDialog.cancel()
                            if (null != privacyCallback) {
                                privacyCallback!!.changeChannel()
                            }
                        }.show()
            }
        } else if (id == R.id.btn_call) {
            // This is the call layout's button: the dialog closes first, then the call is
            // requested.
            if (btn_call!!.text.toString() == "确认呼叫") {
                if (null != privacyCallback) {
                    this@PrivacyNumberDialog.dismiss()
                    privacyCallback!!.callPhone("")
                }
            } else if (btn_call!!.text.toString() == "立即呼叫") {

                // Only length is checked, counted in characters. A 10-digit entry such as
                // 1380013800 shows the format error, while any 11 characters pass on to the
                // duplicate check. The dialog is never dismissed in this branch, so a failed entry
                // can be corrected and retried.
                if (edit_phone!!.text.toString().length != 11) {
                    text_error_tip!!.visibility = View.VISIBLE
                    text_error_tip!!.text = "请输入正确的手机号"
                } else if (edit_phone!!.text.toString() == phone) {
                    text_error_tip!!.visibility = View.VISIBLE
                    text_error_tip!!.text = "手机号已被使用,请核对本机号码"
                } else {
                    if (null != privacyCallback) {
                        privacyCallback!!.bindNewPhone(edit_phone!!.text.toString())
                    }
                }
            }
        } else if (id == R.id.text_edit_phone) {
            setEditPhoneView()
        }
    }

    override fun show() {
        // setCallView must come before super.show() so the call view is set when the dialog first
        // creates its content.
        setCallView()
        super.show()
    }

    /**
     * The host implements this; each method is invoked from a click handler on the main thread.
     */
    interface PrivacyCallback {

        fun changeChannel()

        fun bindNewPhone(phone: String)

        fun callPhone(phone: String)
    }
}
