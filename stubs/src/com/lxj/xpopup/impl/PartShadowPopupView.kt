// Stands in for XPopup's PartShadowPopupView: a full-width popup placed right below its atView.
package com.lxj.xpopup.impl

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import com.lxj.xpopup.core.BasePopupView

abstract class PartShadowPopupView(context: Context) : BasePopupView(context) {
    override fun place(w: Window) {
        w.setGravity(Gravity.TOP or Gravity.START)
        w.setLayout(MATCH_PARENT, WRAP_CONTENT)
        // The popup is always placed below atView, unlike XPopup, which opens it upwards when
        // atView lies in the lower half of the screen.
        atView?.let { v ->
            val at = IntArray(2).also { v.getLocationOnScreen(it) }
            w.attributes = w.attributes.apply { x = 0; y = at[1] + v.height }
        }
    }
}
