/*
 * Keeps one app-wide custom Toast, inflated from devkit_toast and centered, and fills in its text
 * and icon on each request. init must run before the first showMsg, because the lazy toast is
 * built from the stored context.
 */
package com.garvoza.sdk.devkit.widget.toast

import android.content.Context
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.garvoza.sdk.devkit.R

class ToastInstance {

    private lateinit var context: Context

    /**
     * Built on first access and then reused, so every message updates the same view.
     */
    private val toast: Toast by lazy { createToast() }


    internal fun init(context: Context) {
        this.context = context.applicationContext
    }

    private fun createToast(): Toast {
        return Toast(context.applicationContext).apply {
            view = LayoutInflater.from(context.applicationContext).inflate(R.layout.devkit_toast, null)
            duration = Toast.LENGTH_SHORT
            setGravity(Gravity.CENTER, 0, 0)
        }
    }

    internal fun showMsg(msg: String, @DrawableRes icon: Int) {
        // Only shown when called from the main thread
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            // Calls from other threads return silently, so the message is dropped rather than
            // posted to the main thread.
            return
        }
        toast.view?.run {
            val message: TextView = findViewById(R.id.devkit_message)
            val iconView: ImageView = findViewById(R.id.devkit_icon)
            message.text = msg
            iconView.setImageResource(icon)
            toast.show()
        }
    }

    private object SingletonHolder {
        val INSTANCE = ToastInstance()
    }

    companion object {
        val instance: ToastInstance
            get() = SingletonHolder.INSTANCE
    }
}
