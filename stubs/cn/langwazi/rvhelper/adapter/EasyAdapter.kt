// Stand-in for rvhelper's cn.langwazi.rvhelper.adapter.EasyAdapter and ViewGroup.inflate (not served). Written from their callers.
package cn.langwazi.rvhelper.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

fun ViewGroup.inflate(@LayoutRes layoutResId: Int, attachToRoot: Boolean): View =
    LayoutInflater.from(context).inflate(layoutResId, this, attachToRoot)

/**
 * One item layout per data; subclasses bind it in [convert].
 */
abstract class EasyAdapter<T>(@LayoutRes private val layoutResId: Int) : RecyclerView.Adapter<HelperHolder>() {

    val mDatas: MutableList<T> = ArrayList()

    val datas: List<T>
        get() = mDatas

    @set:JvmName("putOnItemClickListener")
    var onItemClickListener: ((position: Int, data: T) -> Unit)? = null

    fun setOnItemClickListener(listener: (position: Int, data: T) -> Unit) {
        onItemClickListener = listener
    }

    open fun resetData(list: List<T>) {
        mDatas.clear()
        mDatas.addAll(list)
        notifyDataSetChanged()
    }

    open fun addData(list: List<T>) {
        mDatas.addAll(list)
        notifyDataSetChanged()
    }

    abstract fun convert(holder: HelperHolder, position: Int, data: T)

    override fun getItemCount(): Int = mDatas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelperHolder =
        HelperHolder(parent.inflate(layoutResId, false))

    override fun onBindViewHolder(holder: HelperHolder, position: Int) {
        val data = mDatas[position]
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(position, data) }
        convert(holder, position, data)
    }
}
