/*
 * Spins the image without end by animating its rotation property through one full turn, restarting
 * each turn at constant speed. The constructor starts a clockwise two-second spin, start swaps in
 * a new animator, and the attach and detach callbacks start or cancel whichever animator is held.
 */
package widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView

/**
 * 描述：自动循环旋转的 ImageView
 */
class AutoRotationImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Holds the one current animator, replaced on each start call.
     */
    private var objectAnimator: ObjectAnimator? = null

    init {
        start(false, 2000)
    }

    fun start(isCounterClockwise: Boolean, duration: Int) {
        // The running spin stops before the new one starts.
        objectAnimator?.cancel()
        // Clockwise runs 0 to 360 degrees; counterclockwise runs 0 to -360.
        if (!isCounterClockwise) {
            objectAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f)
        } else {
            objectAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, -360f)
        }
        // Duration is milliseconds per full turn, so 2000 gives one turn every two seconds.
        objectAnimator!!.setDuration(duration.toLong())
        objectAnimator!!.setInterpolator(LinearInterpolator())
        objectAnimator!!.setRepeatCount(ValueAnimator.INFINITE)
        objectAnimator!!.setRepeatMode(ValueAnimator.RESTART)
        objectAnimator!!.start()
    }

    // A detached view stops spinning, and spins again once attached.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starting the cancelled animator again begins the turn from 0 degrees.
        objectAnimator?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        objectAnimator?.cancel()
    }
}
