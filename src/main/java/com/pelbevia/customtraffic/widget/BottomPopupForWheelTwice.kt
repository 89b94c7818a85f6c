/*
 * Shows a bottom sheet with two wheel pickers for hour and minute and reports both positions and
 * labels when confirmed. onCreate builds the label lists and tracks each wheel's scroll in the cur
 * fields. The confirm button passes those fields to the listener before dismissing.
 */
package com.pelbevia.customtraffic.widget

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.BottomPopupView
import com.pelbevia.customtraffic.R
import kotlinx.android.synthetic.main.dialog_wheel_twice.view.*
import mvp.ljb.kt.library.singleClick
import mvp.ljb.kt.library.widget.StephenWheelPicker

class BottomPopupForWheelTwice(
    context: Context,
    private val onSelectItemListener: OnSelectItemListener
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_wheel_twice
    }

    override fun onCreate() {
        super.onCreate()
        cancelT.singleClick(500) {
            dismiss()
        }
        // Values come from the last scroll of each wheel, or from the field defaults if a wheel
        // was never moved.
        sureT.singleClick(500) {
            onSelectItemListener.onSelectItem(
                this@BottomPopupForWheelTwice,
                curLeftIndex,
                curRightIndex,
                curLeftValue,
                curRightValue
            )
            dismiss()
        }

        val leftList = mutableListOf<String>()
        // Hours 0 to 23 are zero-padded to two digits, so 7 becomes "07"; minutes below use 0 to
        // 59 the same way.
        for (i in 0..23) {
            leftList.add(if (i < 10) "0$i" else "$i")
        }
        val rightList = mutableListOf<String>()
        for (i in 0..59) {
            rightList.add(if (i < 10) "0$i" else "$i")
        }
        leftWp.apply {
            setVisibleItemCount(5)
            setOnItemSelectedListener(object : StephenWheelPicker.OnItemSelectedListener {
                override fun onItemSelected(picker: StephenWheelPicker?, data: Any?, position: Int) {
                    curLeftIndex = position
                    curLeftValue = data as String
                }
            })
            setData(leftList)
        }
        rightWp.apply {
            setVisibleItemCount(5)
            setOnItemSelectedListener(object : StephenWheelPicker.OnItemSelectedListener {
                override fun onItemSelected(picker: StephenWheelPicker?, data: Any?, position: Int) {
                    curRightIndex = position
                    curRightValue = data as String
                }
            })
            setData(rightList)
        }
    }

    /**
     * Defaults match the first row of each wheel, so confirming without scrolling reports 0, 0,
     * "00", "00".
     */
    private var curLeftIndex = 0
    private var curRightIndex = 0
    private var curLeftValue = "00"
    private var curRightValue = "00"

    interface OnSelectItemListener {
        fun onSelectItem(popupView: BasePopupView, leftIndex: Int,rightIndex: Int, leftVal: Any?,rightVal: Any?)
    }

}
