/*
 * Hosts the login screens in login_container, starting with PhoneFragment, and plays a zoom-out
 * animation before closing. finish runs twice. The first call, with canFinish false, only starts
 * the animation. Its end listener then sets canFinish and calls finish again, which really
 * finishes. Back presses go to FragmentBackHelper first and reach the default handling only when
 * it does not handle them.
 */
package com.garvoza.service.main.login

import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.app.FragmentBackHelper
import com.garvoza.service.main.R

class LoginActivity : AppActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_login
    }

    override fun onCreateProxy(savedInstanceState: Bundle?) {
        // Only on a fresh start: after recreation the fragment manager restores existing
        // fragments, and adding here would stack a second PhoneFragment.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().run {
                add(R.id.login_container, PhoneFragment(), PhoneFragment::class.java.name)
                commitAllowingStateLoss()
            }
        }
    }

    /**
     * Stays false until the exit animation ends. finish reads it to choose between animating and
     * really finishing.
     */
    private var canFinish = false

    override fun finish() {
        if (canFinish) {
            super.finish()
            // Zero for both suppresses the default exit transition, since the zoom-out has already
            // played.
            overridePendingTransition(0,0)
        } else {
            exitByAnimation()
        }
    }

    private fun exitByAnimation() {
        val animation = AnimationUtils.loadAnimation(this, R.anim.main_login_zoom_out)
        findViewById<FrameLayout>(R.id.login_container).startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                canFinish = true
                finish()
            }

            override fun onAnimationStart(animation: Animation) {
            }

        })
    }


    override fun onBackPressed() {
        if (!FragmentBackHelper.handleBackPress(this)) {
            super.onBackPressed()
        }
    }
}
