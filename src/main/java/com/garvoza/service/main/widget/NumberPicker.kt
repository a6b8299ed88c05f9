/*
 * Shows a bottom-sheet dialog with a non-cyclic wheel of the numbers 1 to maxNum, each followed by
 * unit, and reports the chosen number through a callback. The constructor builds and installs the
 * views once through initViews. Before each display, show makes the sheet non-hideable. Confirm
 * passes the wheel's zero-based index plus one to the listener and then dismisses, while cancel
 * only dismisses.
 */
package com.garvoza.service.main.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garvoza.sdk.devkit.widget.wheelview.WheelView
import com.garvoza.sdk.devkit.widget.wheelview.adapter.AbstractWheelTextAdapter
import com.garvoza.service.main.R

class NumberPicker(context: Context, maxNum:Int = 999, unit: String = "位") : BottomSheetDialog(context) {

    private lateinit var wheelView: WheelView
    private val mView: View
    /**
     * Stays null until setOnCompleteListener is called, so confirming without a listener just
     * dismisses.
     */
    private var onCompleteListener : ((Int) -> Unit)? = null

    init {
        val inflate = LayoutInflater.from(context).inflate(R.layout.main_layout_picker_number, null)
        mView = initViews(inflate, context, maxNum, unit)
    }

    private fun initViews(view: View, context: Context, maxNum: Int, unit: String): View {

        view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            // Index 0 shows "1" plus unit, so currentItem 4 reports 5.
            onCompleteListener?.invoke(wheelView.currentItem+1)
            dismiss()
        }
        val mDataList = mutableListOf<String>()
        // maxNum 999 gives 999 entries, and a maxNum below 1 leaves the list empty.
        for (i in 1..maxNum){
            mDataList.add("$i$unit")
        }
        WheelTextAdapter(context, mDataList).apply adapter@{
            setItemResource(R.layout.main_item_picker)
            setItemTextResource(R.id.tvContent)
            wheelView = view.findViewById(R.id.wheelView)
            wheelView.apply {
                isCyclic = false
                currentItem = 0
                viewAdapter = this@adapter
            }
        }
        setCancelable(true)
        setContentView(view)
        return view
    }


    override fun show() {
        // The parent exists only because setContentView ran in the constructor; if it is not a
        // View, the hideable setting is skipped.
        val parent = mView.parent
        (parent as? View)?.apply {
            BottomSheetBehavior.from(this).apply {
                // With hideable off, dragging the sheet down does not hide it.
                isHideable = false
            }
        }
        super.show()
    }

    /**
     * Returns this so the call can be chained, as in NumberPicker(ctx).setOnCompleteListener {
     * }.show().
     */
    fun setOnCompleteListener(listener: (Int) -> Unit): NumberPicker {
        this.onCompleteListener = listener
        return this
    }

    private class WheelTextAdapter(context: Context, private val dataList: List<String>) :
        AbstractWheelTextAdapter(context) {
        override fun getItemText(index: Int): CharSequence? {
            // The index comes from the wheel and lies in 0 until getItemsCount.
            return dataList.get(index)
        }

        override fun getItemsCount(): Int {
            return dataList.size
        }
    }
}
