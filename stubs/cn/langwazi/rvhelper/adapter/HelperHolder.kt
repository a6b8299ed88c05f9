// Stand-in for rvhelper's cn.langwazi.rvhelper.adapter.HelperHolder (not served). Written from its callers.
package cn.langwazi.rvhelper.adapter

import android.view.View
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView

class HelperHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun <V : View> findView(@IdRes id: Int): V = itemView.findViewById(id)
}
