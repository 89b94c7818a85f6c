/*
 * Keeps the text view's alpha in step with its state; a switch can stop presses from dimming it,
 * while being disabled still dims it.
 */
package mvp.ljb.kt.library.alpha

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import mvp.ljb.kt.library.util.refreshQmuiAlpha

/**
 * A TextView that turns half transparent while pressed (unless switched off) or disabled.
 */
open class QMUIAlphaTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextView(context, attrs, defStyleAttr) {

    /**
     * Holds the negation of the switch, so the default false means presses dim the view.
     */
    private var keepAlpha = false

    fun setChangeAlphaWhenPress(changeAlphaWhenPress: Boolean) {
        keepAlpha = !changeAlphaWhenPress
        // Applied at once, so a view that is pressed or disabled right now updates without waiting
        // for the next state change.
        refreshQmuiAlpha(!keepAlpha)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        refreshQmuiAlpha(!keepAlpha)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        refreshQmuiAlpha(!keepAlpha)
    }
}
