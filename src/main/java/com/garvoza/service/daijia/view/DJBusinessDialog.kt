/*
 * Shows a list of DJBusiness.Item entries as a three-column grid inside a bottom sheet and reports
 * which item was tapped. The constructor builds the whole sheet once. It binds the items to the
 * private adapter, wires the close view and item taps, and installs the inflated view as the
 * sheet's content. Callers register a callback with setOnClickListener and then call show with the
 * position to highlight. A tap fires the callback with the position and item, then closes the
 * sheet.
 */
package com.garvoza.service.daijia.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import cn.langwazi.rvhelper.decoration.GridDecoration

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garvoza.sdk.repository.pojo.DJBusiness
import com.garvoza.service.daijia.R

class DJBusinessDialog(context: Context, items: List<DJBusiness.Item>) {
    /**
     * Inflated without a parent; it gets one only when setContentView on the sheet wraps it in
     * init, and show depends on that parent.
     */
    private val mView: View = LayoutInflater.from(context).inflate(R.layout.dj_dialog_business, null)
    private val moreAdapter = DJBusinessAdapter(R.layout.dj_item_business)
    private val bottomDialog = BottomSheetDialog(context)
    private var onClickListener: ((Int, DJBusiness.Item) -> Unit)? = null

    init {
        mView.findViewById<View>(R.id.close).setOnClickListener { dismiss() }
        // The listener is read at tap time, so one set later through setOnClickListener still
        // receives the tap; the sheet closes after every item tap, whether or not a listener is
        // set.
        moreAdapter.setOnItemClickListener { position, data ->
            onClickListener?.invoke(position, data)
            dismiss()
        }
        moreAdapter.resetData(items)
        val rv = mView.findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = GridLayoutManager(context, 3)
        rv.addItemDecoration(GridDecoration(context))
        rv.adapter = moreAdapter

        bottomDialog.setContentView(mView)
        bottomDialog.setCanceledOnTouchOutside(true)
    }

    fun setOnClickListener(listener: (position: Int, data: DJBusiness.Item) -> Unit): DJBusinessDialog {
        onClickListener = listener
        return this
    }

    fun show(selectedPosition: Int) {
        // The parent is the bottom-sheet container created by setContentView in init; its behavior
        // is forced to collapsed and made non-hideable before the dialog appears.
        val parent = mView.parent as View
        val mBehavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(parent)
        mBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        mBehavior.isHideable = false
        bottomDialog.show()
        // The highlight is set after the dialog shows, and a full rebind repaints every cell, so
        // only the given position gets the selected background.
        moreAdapter.mSelectedPosition = selectedPosition
        moreAdapter.notifyDataSetChanged()
    }

    private fun dismiss() {
        bottomDialog.dismiss()
    }

    private class DJBusinessAdapter(layoutResId: Int) : EasyAdapter<DJBusiness.Item>(layoutResId) {
        internal var mSelectedPosition = 0

        private val pics = intArrayOf(
            R.mipmap.dj_type1,
            R.mipmap.dj_type2,
            R.mipmap.dj_type3,
            R.mipmap.dj_type4,
            R.mipmap.dj_type5,
            R.mipmap.dj_type6,
            R.mipmap.dj_type7,
            R.mipmap.dj_type8,
            R.mipmap.dj_type9
        )

        override fun convert(holder: HelperHolder, position: Int, data: DJBusiness.Item) {
            holder.findView<TextView>(R.id.tv_name).text = data.textName
            // Icons repeat every nine items: position 10 uses index 1, which is dj_type2.
            holder.findView<ImageView>(R.id.imv_type).setImageResource(pics[position % 9])
            if (position == mSelectedPosition) {
                holder.itemView.setBackgroundColor(Color.parseColor("#f8f8f8"))
            } else {
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"))
            }
        }
    }
}
