// Stands in for XPopup's entry point: XPopup.Builder with the options, asCustom, asLoading and asBottomList.
package com.lxj.xpopup

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.OnSelectListener
import com.lxj.xpopup.interfaces.XPopupCallback

class XPopup {
    class Builder(private val context: Context?) {
        private var back = true
        private var outside = true
        private var callback: XPopupCallback? = null
        private var atView: View? = null

        fun dismissOnBackPressed(b: Boolean) = apply { back = b }
        fun dismissOnTouchOutside(b: Boolean) = apply { outside = b }
        fun setPopupCallback(c: XPopupCallback?) = apply { callback = c }
        fun atView(v: View?) = apply { atView = v }

        fun asCustom(popup: BasePopupView): BasePopupView = popup.also {
            it.dismissOnBack = back
            it.dismissOnOutside = outside
            it.callback = callback
            it.atView = atView
        }

        /**
         * Only the message on a dark box here; the library's loading popup also shows a spinning
         * progress indicator.
         */
        fun asLoading(msg: String?): BasePopupView = asCustom(object : CenterPopupView(context!!) {
            override fun onCreate() {
                addView(text(msg, Color.WHITE).apply { setBackgroundColor(0xCC000000.toInt()) })
            }
        })

        fun asBottomList(title: String?, data: Array<String>, listener: OnSelectListener?): BasePopupView =
            asCustom(object : BottomPopupView(context!!) {
                override fun onCreate() {
                    val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.WHITE) }
                    if (!title.isNullOrEmpty()) list.addView(text(title, Color.GRAY))
                    data.forEachIndexed { i, s ->
                        list.addView(text(s, Color.BLACK).apply {
                            setOnClickListener { listener?.onSelect(i, s); dismiss() }
                        })
                    }
                    addView(list)
                }
            })

        private fun View.text(s: String?, color: Int) = TextView(context).apply {
            text = s
            setTextColor(color)
            textSize = 16f
            val p = (16 * resources.displayMetrics.density).toInt()
            setPadding(p, p, p, p)
        }
    }
}
