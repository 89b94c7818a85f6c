/*
 * Holds a fade-in helper and the shared alpha rule that the pressable alpha and round views call
 * after each state change.
 */
package mvp.ljb.kt.library.util

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

/**
 * View animation helpers.
 */
object QMUIViewHelper {

    /** Makes view visible, fading it in over durationMs when isNeedAnimation. */
    fun fadeIn(view: View, durationMs: Int, listener: Animation.AnimationListener?, isNeedAnimation: Boolean): AlphaAnimation? {
        view.visibility = View.VISIBLE
        if (!isNeedAnimation) {
            // Without animation the alpha is set to 1 directly and null is returned, so callers
            // must allow for getting no animation back.
            view.alpha = 1f
            return null
        }
        val anim = AlphaAnimation(0f, 1f)
        anim.duration = durationMs.toLong()
        // fillAfter keeps the end frame, alpha 1, after the animation finishes.
        anim.fillAfter = true
        anim.setAnimationListener(listener)
        view.startAnimation(anim)
        return anim
    }
}

/**
 * Pressed/disabled look of the QMUI alpha and round views: half alpha when disabled, or when
 * pressed and changeWhenPress.
 */
internal fun View.refreshQmuiAlpha(changeWhenPress: Boolean) {
    // Example: disabled gives 0.5 whether pressed or not; enabled and pressed with changeWhenPress
    // false gives 1.
    alpha = if (!isEnabled || (changeWhenPress && isPressed)) 0.5f else 1f
}
