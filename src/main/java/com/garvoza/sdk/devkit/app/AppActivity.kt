/*
 * Base activity that sets up the status bar, loads the layout the subclass names, and hands off to
 * onCreateProxy. It then registers itself with ActManager until onDestroy. Pressing the toolbar
 * home button closes it with the exit transition.
 */
package com.garvoza.sdk.devkit.app

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.garvoza.sdk.devkit.util.UIStatusBarHelper

// ===================================
// Activity
// ===================================

abstract class AppActivity : AppCompatActivity() {

    // === 生命周期 ===
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // StatusBar解决方案
        if (UIStatusBarHelper.setStatusBarLightMode(this)) {
            // The first setStatusBarLightMode call both tests for light-mode support and applies
            // it. If it succeeds, the bar is made translucent over white and light mode is applied
            // again after that. Otherwise the default translucent style is used.
            UIStatusBarHelper.translucent(this, Color.WHITE)
            UIStatusBarHelper.setStatusBarLightMode(this)
        } else {
            UIStatusBarHelper.translucent(this)
        }

        // 视图加载代理
        setContentView(getLayoutResId())
        // Runs after setContentView, so the subclass can look up views. It also runs before the
        // push, so an exception here leaves the activity unregistered.
        onCreateProxy(savedInstanceState)

        // 加入管理
        ActManager.instance().push(this)
    }

    override fun onDestroy() {
        // 移出管理
        ActManager.instance().remove(this)

        // 生命周期
        super.onDestroy()
    }

    // === 全局方法 ===
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // 返回上个Activity
        if (item.itemId == android.R.id.home) {
            // Finishes through finishAfterTransition so a shared-element return transition can
            // play.
            ActivityCompat.finishAfterTransition(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // === 基础方法 ===
    protected abstract fun getLayoutResId(): Int

    protected abstract fun onCreateProxy(savedInstanceState: Bundle?)

}
