// Stands in for XPopup's popup bases: the popup view (its getImplLayoutId() layout) shown in a plain android.app.Dialog.
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.FrameLayout
import com.lxj.xpopup.interfaces.XPopupCallback

abstract class BasePopupView(context: Context) : FrameLayout(context) {
    internal var dismissOnBack = true
    internal var dismissOnOutside = true
    internal var callback: XPopupCallback? = null
    internal var atView: View? = null
    /** A normal Dialog, so ShadowDialog.getLatestDialog() finds the shown popup. */
    private var dialog: Dialog? = null

    protected open fun getImplLayoutId(): Int = 0
    protected open fun onCreate() {}
    /** Places the dialog window (gravity, size). */
    internal open fun place(w: Window) {
        w.setLayout(WRAP_CONTENT, WRAP_CONTENT)
    }

    open fun show(): BasePopupView {
        val d = dialog ?: Dialog(context).also { d ->
            dialog = d
            d.requestWindowFeature(Window.FEATURE_NO_TITLE)
            if (getImplLayoutId() > 0) LayoutInflater.from(context).inflate(getImplLayoutId(), this, true)
            d.setContentView(this)
            d.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            d.setOnShowListener { callback?.onShow() }
            d.setOnDismissListener { callback?.onDismiss() }
            d.setOnKeyListener { _, code, e ->
                code == KeyEvent.KEYCODE_BACK && e.action == KeyEvent.ACTION_UP && callback?.onBackPressed() == true
            }
            onCreate()
            callback?.onCreated()
        }
        d.setCanceledOnTouchOutside(dismissOnOutside)
        d.setCancelable(dismissOnBack)
        d.window?.let { place(it) }
        callback?.beforeShow()
        // The popup appears and leaves without animation here, unlike XPopup, which animates
        // popups in and out.
        d.show()
        return this
    }

    open fun dismiss() {
        dialog?.dismiss()
    }
}

abstract class BottomPopupView(context: Context) : BasePopupView(context) {
    override fun place(w: Window) {
        w.setGravity(Gravity.BOTTOM)
        w.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }
}

abstract class CenterPopupView(context: Context) : BasePopupView(context)
