/*
 * Wraps a themed Dialog around a ready content view, with helpers for the window size, back-key
 * cancelling and a see-through, undimmed background.
 */
package mvp.ljb.kt.library

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup

/**
 * A Dialog showing contentView in the given theme.
 */
class StephenCustomDialog(context: Context, contentView: View, themeResId: Int) : Dialog(context, themeResId) {

    init {
        setContentView(contentView)
    }

    /** Window size in px; a null height wraps the content. */
    fun setCustomDialogWidthHeightWithPx(widthPx: Int, heightPx: Int?) {
        // Values go straight to the window, so pass either px or LayoutParams constants such as
        // MATCH_PARENT.
        window?.setLayout(widthPx, heightPx ?: ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setBackKeyCancelable(cancelable: Boolean) {
        setCancelable(cancelable)
    }

    /** No dimming and a see-through window background. */
    fun setBackgroundTranslucent() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // A dim amount of 0 leaves the screen behind the dialog at full brightness.
        window?.setDimAmount(0f)
    }
}
