/*
 * Asks the child fragments of an activity or a fragment whether any of them wants to consume a
 * back press. Both overloads choose the matching FragmentManager and share back(), which stops at
 * the first child that handles the press. Only direct children are checked.
 */
package com.garvoza.sdk.devkit.app

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

object FragmentBackHelper {

    /**
     * 处理Activity的嵌套Fragment的返回逻辑
     *
     * @param activity activity
     * @return true 拦截
     */
    fun handleBackPress(activity: AppCompatActivity): Boolean {
        val fm = activity.supportFragmentManager
        return back(fm)
    }

    /**
     * 处理Fragment的嵌套Fragment的返回逻辑
     *
     * @param fragment fragment
     * @return true 拦截
     */
    fun handleBackPress(fragment: Fragment): Boolean {
        val fm = fragment.childFragmentManager
        return back(fm)
    }

    /**
     * Children are tried in the order FragmentManager.fragments returns them. A null manager, a
     * null list or an empty list gives false.
     */
    private fun back(fragmentManager: FragmentManager?): Boolean {
        val fragmentList = fragmentManager?.fragments
        if (fragmentList != null) {
            for (child in fragmentList) {
                if (isFragmentBackHandled(child)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 该Fragment是否经已处理
     *
     * @param fragment 需要判断是否拦截的 Fragment
     * @return true 拦截
     */
    private fun isFragmentBackHandled(fragment: Fragment): Boolean {
        // The checks short-circuit, so onKeyBack runs only for fragments that are visible, have
        // userVisibleHint set, and implement FragmentBackHandler. If onKeyBack returns false,
        // back() moves on to the next child.
        return fragment.isVisible
                && fragment.userVisibleHint
                && fragment is FragmentBackHandler
                && fragment.onKeyBack()
    }

}
