/*
 * Bottom-anchored menu for one order, offering a cancel action and a call to the order's service
 * phone. The order travels through the fragment arguments: newInstance stores it and onCreateView
 * reads it back to wire the buttons. onStart restyles the window each time the dialog starts.
 * Cancelling is reported through the listener set by cancelCallback, which has to be set before
 * the user taps cancel.
 */
package com.garvoza.service.main.order

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.garvoza.sdk.devkit.util.SysUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.main.R

class OrderMenuDialog : DialogFragment() {

    /**
     * Receives the order as its receiver; while it is null, cancel only dismisses the dialog.
     */
    private var onListener: (Order.() -> Unit)? = null

    companion object {

        fun newInstance(order: Order): OrderMenuDialog {
            val dialog = OrderMenuDialog()
            val bd = Bundle()
            // Read back under the same "order" key in onCreateView; if no order is found there,
            // only the close button gets wired.
            bd.putParcelable("order", order)
            dialog.arguments = bd
            return dialog
        }

    }

    /**
     * 取消订单回调
     * **/
    fun cancelCallback(listener: Order.() -> Unit): OrderMenuDialog {
        onListener = listener
        return this
    }


    override fun onStart() {
        super.onStart()
        try {
            // Looks the title divider up by name; where the platform has no such id, no view is
            // found and the null check skips it.
            val dividerId: Int = resources.getIdentifier("android:id/titleDivider", null, null)
            val divider: View? = dialog!!.findViewById(dividerId)
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        dialog!!.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //修改弹框位置
            attributes.gravity = Gravity.BOTTOM
            //修改弹框宽高
            attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // Assigning the attributes back is what makes the window apply the gravity and size
            // changes above.
            attributes = attributes
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.main_layout_order_menu, container, false)
        rootView.findViewById<View>(R.id.menuClose).setOnClickListener { dismiss() }


        /**
         * 取消 or 呼叫
         * @param order
         * **/
        arguments?.getParcelable<Order>("order")?.let { order ->
            rootView.apply {
                findViewById<View>(R.id.cancel).apply {
                    setOnClickListener {
                        dismiss()
                        // Dismisses before calling the listener, so the listener runs after the
                        // menu has started closing.
                        onListener?.invoke(order)

                    }
                    // Only statuses up to 20 keep the cancel button; for example, 25 hides it and
                    // 20 shows it.
                    if(order.status > 20) {
                        visibility = View.GONE

                    }
                }

                findViewById<View>(R.id.call).setOnClickListener {
                    // A null or empty companyPhone shows an error toast instead of dialing.
                    if (TextUtils.isEmpty(order.companyPhone)) {
                        Toastly.e("未配置服务电话")
                    } else {
                        SysUtil.callPhone(activity!!, order.companyPhone)
                    }
                }
            }
        }
        return rootView
    }

}
