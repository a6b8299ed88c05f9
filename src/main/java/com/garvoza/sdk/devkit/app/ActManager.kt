/*
 * Keeps a stack of live activities so callers can finish the top one, every instance of one class,
 * or all of them. AppActivity pushes itself in onCreate and removes itself in onDestroy, so only
 * activities that go through those calls are tracked.
 */
package com.garvoza.sdk.devkit.app

import android.app.Activity

import java.util.Stack

class ActManager {

    private val activityStack = Stack<Activity>()

    fun push(activity: Activity) {
        activityStack.push(activity)
    }

    fun remove(activity: Activity) {
        activityStack.remove(activity)
    }

    fun finishTop() {
        // get curr activity
        if (activityStack.isNotEmpty()) {
            // The top is the activity pushed most recently.
            val currActivity = activityStack.lastElement()
            // close activity
            currActivity?.finish()
        }
    }

    /**
     * The class match is exact, so subclasses of clazz are not finished. Matches are copied to
     * temp first. Each entry stays on the stack until that activity's onDestroy removes it.
     */
    fun finish(clazz: Class<*>) {
        val temp = mutableListOf<Activity>()
        for (activity in activityStack) {
            if (activity.javaClass == clazz) {
                temp.add(activity)
            }
        }
        for (activity in temp) {
            activity.finish()
        }
    }

    fun finishAll() {
        for (activity in activityStack) {
            activity?.finish()
        }
        // The stack is emptied at once, so the later remove calls made from onDestroy find nothing
        // to remove.
        activityStack.clear()
    }

    companion object {
        fun instance(): ActManager {
            return SingletonHolder.INSTANCE
        }
    }

    private object SingletonHolder {
        val INSTANCE: ActManager = ActManager()
    }

}
