/*
 * Keeps the layout's alpha in step with its state, setting 0.5 or 1 after each pressed or enabled
 * change.
 */
package mvp.ljb.kt.library.alpha

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import mvp.ljb.kt.library.util.refreshQmuiAlpha

/**
 * A LinearLayout that turns half transparent while pressed or disabled.
 */
open class QMUIAlphaLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    override fun setPressed(pressed: Boolean) {
        super.setPressed(pressed)
        // super must run first, because refreshQmuiAlpha reads isPressed and isEnabled after they
        // are stored.
        refreshQmuiAlpha(true)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        refreshQmuiAlpha(true)
    }
}
