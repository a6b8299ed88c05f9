/*
 * A dialog that offers remote dispatch when no nearby driver has accepted, and reports the user's
 * choice. The constructor installs the layout and makes the dialog close itself when the given
 * lifecycle owner is destroyed. It also maps the two buttons to listener codes. showRemote fills
 * the tip text from the dispatch config and shows the dialog if it is not already visible.
 */
package com.garvoza.service.daijia.view

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.garvoza.sdk.repository.pojo.RemoteDispatchConfig
import com.garvoza.service.daijia.R

class RemoteDialog(context: Context, lifecycleOwner: LifecycleOwner, listener: (Int) -> Unit) : Dialog(context) {
    private val view: View = LayoutInflater.from(context).inflate(R.layout.remote_dialog, null)
    private val btn_wait: Button = view.findViewById(R.id.btn_wait)
    private val btn_agree: Button = view.findViewById(R.id.btn_agree)
    private val text_tip: TextView = view.findViewById(R.id.text_tip)

    init {
        setContentView(view)
        // Closing on ON_DESTROY keeps the dialog from outliving the owning screen.
        lifecycleOwner.lifecycle.addObserver(GenericLifecycleObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                dismiss()
            }
        })
        // Outside taps are ignored, so the dialog ends through its buttons, the lifecycle hook or
        // a back-press cancel.
        setCanceledOnTouchOutside(false)
        // Each button closes the dialog before reporting: 0 for wait and 1 for agree.
        btn_wait.setOnClickListener {
            dismiss()
            listener(0)
        }
        btn_agree.setOnClickListener {
            dismiss()
            listener(1)
        }
    }

    fun showRemote(config: RemoteDispatchConfig?) {
        // A null config does nothing, so the dialog is neither updated nor shown.
        if (config != null) {
            // Model 1 states one flat fee beyond the free distance, and model 2 states a fee for
            // each unit of distance beyond it. Any other or missing model keeps the previous tip
            // text but still shows the dialog.
            when (config.remote_dispatch_config?.model) {
                1 -> {
                    // free and unit are divided by 1000 and fee by 100 before printing, matching
                    // the kilometre and yuan labels in the text.
                    text_tip.text = Html.fromHtml("附近暂无司机接单,是否使用远程调度," + "调度费用规则:<font color = \"#FF0000\">调度里程超过${config.remote_dispatch_config?.free?.div(1000)?.toFloat()}公里，" + "+${config.remote_dispatch_config?.fee?.div(100)?.toFloat()}元</font>")
                }
                2 -> {
                    text_tip.text = Html.fromHtml("附近暂无司机接单,是否使用远程调度,调度费用规则:\n" + "<font color = \"#FF0000\">调度路程超过${config.remote_dispatch_config?.free?.div(1000)?.toFloat()}公里," + "每${config.remote_dispatch_config?.unit?.div(1000)?.toFloat()}公里加收${config.remote_dispatch_config?.fee?.div(100)?.toFloat()}元</font>")
                }
            }

            // This check avoids calling show again when a repeated call only needs to refresh the
            // text.
            if (!isShowing)
                show()
        }
    }
}
