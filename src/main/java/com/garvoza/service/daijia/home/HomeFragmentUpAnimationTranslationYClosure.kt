package com.garvoza.service.daijia.home

import android.animation.ObjectAnimator
import android.view.View

/**
 * Builds a 200 ms translationY animator moving [view] from [va] to [vb].
 */
internal object HomeFragmentUpAnimationTranslationYClosure :
    (View, Float, Float) -> ObjectAnimator {
    override fun invoke(
        view: View,
        va: Float,
        vb: Float
    ): ObjectAnimator {
        return ObjectAnimator.ofFloat(view, "translationY", va, vb).setDuration(200)
    }
}
