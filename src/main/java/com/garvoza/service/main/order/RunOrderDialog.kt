/*
 * Wraps an AlertDialog that lists the given orders. Picking one closes the dialog and hands that
 * order to the listener set with setOnclickListener. Everything is built in init, so show can be
 * called right after construction.
 */
package com.garvoza.service.main.order

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.main.R

class RunOrderDialog(context: Context, orders: List<Order>) {

    private var onClickListener: (Order.() -> Unit)? = null

    private lateinit var dialog: AlertDialog

    init {
        val content: View = LayoutInflater.from(context).inflate(R.layout.main_layout_run_order, null)
        // This lambda and the item lambda read dialog only when clicked, and by then init has
        // already assigned it.
        content.findViewById<View>(R.id.orderClose).setOnClickListener { dialog.dismiss() }

        val adapter = RunOrderAdapter(R.layout.main_item_run_order)
        adapter.resetData(orders)
        // The chosen order is passed as the listener's receiver; with no listener set, a pick only
        // closes the dialog.
        adapter.setOnItemClickListener { _, data ->
            dialog.dismiss()
            onClickListener?.invoke(data)
        }
        content.findViewById<RecyclerView>(R.id.rv).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }

        dialog = AlertDialog.Builder(context, R.style.CommonDialog)
            .setView(content)
            .create().apply {
                // Touches outside the dialog leave it open.
                setCanceledOnTouchOutside(false)
            }

    }

    fun setOnclickListener(listener: (Order.() -> Unit)) : RunOrderDialog {
        onClickListener = listener
        return this
    }

    fun show() {
        dialog.show()
    }

}
