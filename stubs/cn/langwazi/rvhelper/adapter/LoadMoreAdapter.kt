// Stand-in for rvhelper's cn.langwazi.rvhelper.adapter.LoadMoreAdapter (not served). Written from its callers.
package cn.langwazi.rvhelper.adapter

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * [EasyAdapter] whose last item is the load view: binding it while loading asks for the next page,
 * [loadFail] and [loadComplete] show the fail (tap to retry) and complete parts.
 */
abstract class LoadMoreAdapter<T>(@LayoutRes layoutResId: Int) : EasyAdapter<T>(layoutResId) {

    var isEnableLoadMore = false

    private var loadView: AbstractLoadView? = null
    private var onRequestLoad: (() -> Unit)? = null
    private var loadState = LOADING
    private var requested = false

    fun setLoadView(loadView: AbstractLoadView) {
        this.loadView = loadView
    }

    fun setOnRequestLoadListener(listener: () -> Unit) {
        onRequestLoad = listener
    }

    fun loadFail() = showState(FAIL)

    fun loadComplete() = showState(COMPLETE)

    override fun resetData(list: List<T>) {
        super.resetData(list)
        showState(LOADING)
    }

    override fun addData(list: List<T>) {
        super.addData(list)
        showState(LOADING)
    }

    private fun showState(state: Int) {
        loadState = state
        requested = false
        if (hasLoadItem()) notifyItemChanged(mDatas.size)
    }

    private fun hasLoadItem() = isEnableLoadMore && loadView != null && mDatas.isNotEmpty()

    override fun getItemCount(): Int = super.getItemCount() + if (hasLoadItem()) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (position == mDatas.size) TYPE_LOAD else super.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelperHolder {
        if (viewType != TYPE_LOAD) return super.onCreateViewHolder(parent, viewType)
        val root = loadView!!.createLoadView(parent)
        loadView!!.findLoadFailView(root).setOnClickListener { showState(LOADING) }
        return HelperHolder(root)
    }

    override fun onBindViewHolder(holder: HelperHolder, position: Int) {
        if (position < mDatas.size) return super.onBindViewHolder(holder, position)
        val root = holder.itemView
        loadView!!.apply {
            findLoadingView(root).visibility = if (loadState == LOADING) View.VISIBLE else View.GONE
            findLoadFailView(root).visibility = if (loadState == FAIL) View.VISIBLE else View.GONE
            findCompleteView(root).visibility = if (loadState == COMPLETE) View.VISIBLE else View.GONE
        }
        if (loadState == LOADING && !requested) {
            requested = true
            // posted: the listener may hand data back at once, and the list can't change while it is laid out
            root.post { onRequestLoad?.invoke() }
        }
    }

    private companion object {
        const val TYPE_LOAD = -1
        const val LOADING = 0
        const val FAIL = 1
        const val COMPLETE = 2
    }
}
