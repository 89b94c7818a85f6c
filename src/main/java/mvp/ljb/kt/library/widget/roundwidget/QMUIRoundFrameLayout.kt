/*
 * Builds the attribute background once in init; after that the alpha follows every pressed or
 * enabled change and is set after super stores the new state.
 */
package mvp.ljb.kt.library.widget.roundwidget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import mvp.ljb.kt.library.util.refreshQmuiAlpha

/**
 * A FrameLayout with the rounded background of the app:qmui_* attributes; half transparent while pressed
 * or disabled.
 */
open class QMUIRoundFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Without any of these attributes, the background from the XML or the style is left in
        // place.
        applyQmuiRoundBackground(attrs)
    }

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        refreshQmuiAlpha(true)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        refreshQmuiAlpha(true)
    }
}
