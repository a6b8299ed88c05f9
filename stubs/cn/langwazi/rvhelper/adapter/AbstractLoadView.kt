// Stand-in for rvhelper's cn.langwazi.rvhelper.adapter.AbstractLoadView (not served). Written from its callers.
package cn.langwazi.rvhelper.adapter

import android.view.View
import android.view.ViewGroup

/**
 * The last item of a [LoadMoreAdapter]: one view holding a loading, a fail and a complete part.
 */
abstract class AbstractLoadView {

    abstract fun createLoadView(parent: ViewGroup): View

    abstract fun findLoadingView(rootView: View): View

    abstract fun findLoadFailView(rootView: View): View

    abstract fun findCompleteView(rootView: View): View
}
