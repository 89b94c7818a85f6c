/*
 * Shows a bottom sheet whose layout and button wiring depend on curType, which should be one of
 * the SelectType values. getImplLayoutId picks the layout, and onCreate then finds that layout's
 * buttons and reports each tap to onSelectItemListener as a fixed index. It passes the popup
 * itself, so the listener can dismiss it. Cancel buttons dismiss the sheet directly, but item taps
 * don't. For TypeOperation, param decides whether the index-2 button is active.
 */
package com.pelbevia.customtraffic.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.pelbevia.customtraffic.R
import mvp.ljb.kt.library.alpha.QMUIAlphaTextView
import mvp.ljb.kt.library.singleClick
import java.util.ArrayList

/**
 * Description: 底部actionSheet弹窗
 */
class BottomPopupForActionSheet(
    context: Context,
    private val curType: Int,
    private val param: Any? = null,
    private val onSelectItemListener: OnSelectItemListener? = null
) : BottomPopupView(context) {

    /**
     * Values for curType. Each one has its own layout and its own button-to-index mapping in
     * onCreate.
     */
    object SelectType {
        const val TypeMapSelect = 0
        const val TypeMapSource = 1
        const val TypeOperation = 2
    }

    interface OnSelectItemListener {
        fun onSelectItem(popupView: BasePopupView, index: Int)
    }

    override fun getImplLayoutId(): Int {
        // Any other curType yields -1, which is not a layout resource.
        return when (curType) {
            SelectType.TypeMapSelect -> R.layout.dialog_navigation_select
            SelectType.TypeMapSource -> R.layout.dialog_map_source
            SelectType.TypeOperation -> R.layout.dialog_operation_option
            else -> -1
        }
    }

    override fun onCreate() {
        super.onCreate()
        // An unknown type wires no buttons. Each branch looks up ids from the layout that
        // getImplLayoutId chose for the same type.
        when (curType) {
            SelectType.TypeMapSelect -> {
                // A reject tap reports 0 and an accept tap reports 1. This type wires no cancel
                // button.
                findViewById<View>(com.pelbevia.customtraffic.R.id.orderRejectBtn).singleClick {
                    onSelectItemListener?.onSelectItem(this, 0)
                }
                findViewById<View>(com.pelbevia.customtraffic.R.id.orderAcceptBtn).singleClick {
                    onSelectItemListener?.onSelectItem(this, 1)
                }
            }
            SelectType.TypeMapSource -> {
                findViewById<View>(R.id.map0T).singleClick {
                    onSelectItemListener?.onSelectItem(this, 0)
                }
                findViewById<View>(R.id.map1T).singleClick {
                    onSelectItemListener?.onSelectItem(this, 1)
                }
                findViewById<View>(R.id.map2T).singleClick {
                    onSelectItemListener?.onSelectItem(this, 2)
                }
                findViewById<View>(R.id.cancelT).singleClick {
                    dismiss()
                }
            }
            SelectType.TypeOperation -> {
                // Indices follow the button names, with index 2 left to btn2T below.
                findViewById<View>(R.id.btn0T).singleClick {
                    onSelectItemListener?.onSelectItem(this, 0)
                }
                findViewById<View>(R.id.btn1T).singleClick {
                    onSelectItemListener?.onSelectItem(this, 1)
                }
                findViewById<View>(R.id.btn3T).singleClick {
                    onSelectItemListener?.onSelectItem(this, 3)
                }
                findViewById<View>(R.id.btn4T).singleClick {
                    onSelectItemListener?.onSelectItem(this, 4)
                }
                findViewById<View>(R.id.cancelT).singleClick {
                    dismiss()
                }

                val btn2: QMUIAlphaTextView = findViewById(R.id.btn2T)
                val orders = param
                // A non-empty ArrayList in param greys out btn2T, changes its label and attaches
                // no click handler, so index 2 is never reported. A null param, an empty list or
                // any other type leaves the button clickable.
                if ( orders != null && orders is ArrayList<*> && orders.size > 0 ) {
                    btn2.setChangeAlphaWhenPress(false)
                    btn2.setTextColor(Color.parseColor("#b3b3b3"))
                    btn2.text = "改票价(暂不支持)"
                } else {
                    btn2.setChangeAlphaWhenPress(true)
                    btn2.singleClick {
                        onSelectItemListener?.onSelectItem(this, 2)
                    }
                }
            }
        }
    }
}
