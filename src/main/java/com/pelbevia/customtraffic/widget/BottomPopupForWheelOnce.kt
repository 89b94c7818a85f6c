/*
 * Shows a bottom sheet with one wheel picker whose rows are labels taken from the list passed as
 * param, and reports the chosen row to a listener. onCreate wires the cancel and confirm buttons
 * and records the wheel position in curIndex as the user scrolls. It then fills the wheel
 * according to curType. On confirm the listener gets the popup, curIndex and param[curIndex], and
 * the popup closes either way.
 */
package com.pelbevia.customtraffic.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.CarInfoBean
import com.pelbevia.customtraffic.bean.CarNavInfoBean
import com.pelbevia.customtraffic.bean.DriverInfoBean
import com.pelbevia.customtraffic.entity.EntityStatus
import kotlinx.android.synthetic.main.dialog_wheel_once.view.*
import mvp.ljb.kt.library.singleClick
import mvp.ljb.kt.library.widget.StephenWheelPicker

class BottomPopupForWheelOnce(
    context: Context,
    private val curType: Int,
    private val titleStr: String?,
    private val param: Any? = null,
    private val onSelectItemListener: OnSelectItemListener? = null
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_wheel_once
    }

    override fun onCreate() {
        super.onCreate()
        cancelT.singleClick(500) {
            dismiss()
        }
        // A null or blank title hides the title view instead of showing empty text.
        if (titleStr.isNullOrBlank()) {
            findViewById<TextView>(R.id.titleT).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.titleT).text = titleStr
        }
        sureT.singleClick(500) {
            // The listener fires only when param is an ArrayList and curIndex is inside it; with
            // an empty list, or any other param, confirm just dismisses.
            if (param is ArrayList<*> && curIndex < param.size) {
                onSelectItemListener?.onSelectItem(
                    this@BottomPopupForWheelOnce,
                    curIndex,
                    param[curIndex]
                )
            }
            dismiss()
        }

        mainWp.apply {
            setVisibleItemCount(5)
            // curIndex changes only on a scroll, so confirming an untouched wheel reports position
            // 0.
            setOnItemSelectedListener(object : StephenWheelPicker.OnItemSelectedListener {
                override fun onItemSelected(picker: StephenWheelPicker?, data: Any?, position: Int) {
                    curIndex = position
                }
            })
        }
        // An unknown curType leaves the wheel without data. Because of type erasure each as? cast
        // only checks that param is an ArrayList, so callers must pass elements of the type that
        // matches curType.
        when (curType) {
            SelectType.TypeRejectCause -> {
                val list = param as? ArrayList<EntityStatus>
                list?.run {
                    val mutableList = mutableListOf<String>()
                    for (status in this) {
                        // Null elements add no row.
                        status?.run {
                            mutableList.add(this.showStr)
                        }
                    }
                    mainWp.setData(mutableList)
                }
            }
            SelectType.TypeSelectCarNav -> {
                val list = param as? ArrayList<CarNavInfoBean>
                list?.run {
                    val mutableList = mutableListOf<String>()
                    for (carNav in this) {
                        carNav?.run {
                            // A missing name is shown as a fixed placeholder label; driver names
                            // and plate numbers below fall back the same way.
                            mutableList.add(this.name ?: "未知")
                        }
                    }
                    mainWp.setData(mutableList)
                }
            }
            SelectType.TypeSelectDriver -> {
                val list = param as? ArrayList<DriverInfoBean>
                list?.run {
                    val mutableList = mutableListOf<String>()
                    for (driver in this) {
                        driver?.run {
                            mutableList.add(this.driverName ?: "未知")
                        }
                    }
                    mainWp.setData(mutableList)
                }
            }
            SelectType.TypeSelectCarNo -> {
                val list = param as? ArrayList<CarInfoBean>
                list?.run {
                    val mutableList = mutableListOf<String>()
                    for (car in this) {
                        car?.run {
                            mutableList.add(this.plateNo ?: "未知")
                        }
                    }
                    mainWp.setData(mutableList)
                }
            }
        }
    }

    /**
     * Values accepted as curType, each selecting which element type is read from param and which
     * of its fields labels the rows.
     */
    object SelectType {
        const val TypeRejectCause = 0
        const val TypeSelectCarNo = 1
        const val TypeSelectDriver = 2
        const val TypeSelectCarNav = 3
    }

    private var curIndex = 0

    /**
     * Called from the confirm button with the popup, the recorded wheel position and the matching
     * element of param.
     */
    interface OnSelectItemListener {
        fun onSelectItem(popupView: BasePopupView, position: Int, item: Any?)
    }

}
