package mvp.ljb.kt.library.util

import android.content.Context
import android.content.res.Resources

/**
 * Screen size helpers.
 */
object QMUIDisplayHelper {

    /** dp to px; without a context the system density is used. */
    fun dp2px(context: Context?, dp: Int): Int =
        (dp * (context?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt()
}
