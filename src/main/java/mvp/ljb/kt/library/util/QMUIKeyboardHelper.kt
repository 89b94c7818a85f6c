/*
 * Closes the soft keyboard through the system input method service.
 */
package mvp.ljb.kt.library.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Soft keyboard helpers.
 */
object QMUIKeyboardHelper {

    /** Hides the soft keyboard of view's window; true if it was shown. */
    fun hideKeyboard(view: View): Boolean {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 leaves out HIDE_IMPLICIT_ONLY, so a keyboard that was opened explicitly is
        // hidden too.
        return imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
