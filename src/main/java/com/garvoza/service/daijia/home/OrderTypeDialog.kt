/*
 * Shows a bottom sheet for choosing between two order types and passes 0 or 1 to the callback
 * after dismissing. The time text decides which option's icon shows as selected. The sheet also
 * closes itself when a lifecycle-owning context is destroyed.
 */
package com.garvoza.service.daijia.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garvoza.service.daijia.R

class OrderTypeDialog(
    context: Context,
    time: String,
    var mLinsnter: (Int) -> Unit = {}
) :
    BottomSheetDialog(context) {

    // Starts as the constructor callback but can be reassigned; each click calls whichever value
    // is current.
    var linsnter = mLinsnter

    init {
        // Only lifecycle-owning contexts get the automatic dismiss; with other contexts the caller
        // must dismiss it.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(object : LifecycleObserver {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                private fun destroy() {
                    dismiss()
                }
            })
        }
        setCanceledOnTouchOutside(false)
        // With the line above, the sheet can only be closed through its own views.
        setCancelable(false)
        //加载剥离的视图
        val view = LayoutInflater.from(context).inflate(R.layout.order_type_dialog, null)
        //找到自己的控件
        view.findViewById<RelativeLayout>(R.id.re_now_go).setOnClickListener {
            dismiss()
            linsnter.invoke(0)
        }
        view.findViewById<RelativeLayout>(R.id.re_book_go).setOnClickListener {
            dismiss()
            linsnter.invoke(1)
        }
        view.findViewById<ImageView>(R.id.orderClose).setOnClickListener {
            // Closing reports nothing to the callback.
            dismiss()
        }
        // A blank time or exactly "现在出发" marks the first option; any other text marks the second.
        if (time == "现在出发" || time.isBlank()) {
            view.findViewById<ImageView>(R.id.img_now)?.setImageResource(R.mipmap.order_type_select)
            view.findViewById<ImageView>(R.id.img_book)?.setImageResource(R.mipmap.order_type_noselect)
        } else {
            view.findViewById<ImageView>(R.id.img_now)?.setImageResource(R.mipmap.order_type_noselect)
            view.findViewById<ImageView>(R.id.img_book)?.setImageResource(R.mipmap.order_type_select)
        }
        //设置Dialog填充内容
        setContentView(view)


    }
}
