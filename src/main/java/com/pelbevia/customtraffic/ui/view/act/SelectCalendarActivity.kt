/*
 * Lets the user pick a date and returns it to the caller as a "yyyy-MM-dd" string. initView shows
 * today's date in the header and stores it in curDateStr. Each calendar selection updates both the
 * header and curDateStr. initData limits selection to the range from today to today plus
 * preSaleDays, read from the Hawk-stored system config and defaulting to 7. Tapping "完成" returns
 * curDateStr under Constant.paramBase with RESULT_OK.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.SystemConfigBean
import com.pelbevia.customtraffic.ui.contract.SelectCalendarContract
import com.pelbevia.customtraffic.ui.presenter.SelectCalendarPresenter

import kotlinx.android.synthetic.main.activity_select_calendar.*

import library.DateUtil
import library.StephenCommonTopTitleView

import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.Constant

/**
 * 选择日历界面
 */
class SelectCalendarActivity : BaseMvpActivity<SelectCalendarContract.IPresenter>(), SelectCalendarContract.IView {

    /**标题日期,默认赋值当前时间*/
    private var curDateStr: String = ""

    override fun registerPresenter(): Class<SelectCalendarPresenter>? {
        return SelectCalendarPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return -1
    }

    /**
     * 获取根布局
     */
    override fun getLayoutView(): View? { /* 初始化标题 */
        stephenCommonTopTitleView = StephenCommonTopTitleView(this, 48)
        stephenCommonTopTitleView?.let {
            //设置标题背景色
            it.setTitleBgColor(Color.parseColor("#484C5C"))
            //添加标题左侧图标
            val imgLeftLp: RelativeLayout.LayoutParams = it.getTitleLeftLp(22, 22, 15)
            it.setTitleLeftIcon(R.drawable.icon_back_btn, imgLeftLp)
            //设置中间标题
            it.setTitleCenterText("选择日期", 17, "#FFFFFF", false)
            //添加右侧完成
            val imgRightLp: RelativeLayout.LayoutParams = it.getTitleRightLp(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                16
            )
            //设置右侧文字
            it.setTitleRightText("完成", 15, "#FFFFFF", false, imgRightLp)
            // If the user never selects a date, the returned value is today's date set in
            // initView; the result is set before leaving so the caller receives it.
            it.setTitleRightClickListener(View.OnClickListener {
                //将结果回调给父类
                val intent= Intent().apply { this.putExtra(Constant.paramBase,curDateStr) }
                setResult(Activity.RESULT_OK,intent)
                backBtnClickResponse()
            })
        }
        //先置左侧的默认标题点击事件
        setDefaultTopTitleLeftBack()
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_select_calendar)
    }

    override fun initView() {
        super.initView()
        //设置状态栏透明,修改状态栏图标为深色
        initStatusBar(stephenCommonTopTitleView!!.topTitleId!!)
        // Header uses the Chinese year-month-day form with zero-padded month and day, while
        // curDateStr uses dashes, e.g. month 3 becomes "03".
        curDateT.text = "${calendarV.curYear}年${checkRepairZero(calendarV.curMonth)}月${checkRepairZero(calendarV.curDay)}日"
        curDateStr = "${calendarV.curYear}-${checkRepairZero(calendarV.curMonth)}-${checkRepairZero(calendarV.curDay)}"
        /**开启全模式*/
        calendarV.setAllMode()
        calendarV.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            override fun onMonthChange(year: Int, month: Int) {
                // On a month swipe, the header shows the new year and an unpadded month with
                // today's day number; curDateStr is not changed here.
                curDateT.text = "${year}年${month}月${calendarV.curDay}日"
            }
        })
        calendarV.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {}
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // If calendar is null, month and day fall back to 0 and print as "00".
                curDateT.text = "${calendar?.year}年${checkRepairZero(calendar?.month ?: 0)}月${checkRepairZero(calendar?.day ?: 0)}日"
                curDateStr = "${calendar?.year}-${checkRepairZero(calendar?.month ?: 0)}-${checkRepairZero(calendar?.day ?: 0)}"
            }
        })
    }

    override fun initData() {
        super.initData()
        //读取配置文件设置可选日期
        val systemConfigBean = Hawk.get<SystemConfigBean>("keySystemConfig")
        //可售天数
        val preSaleDays = systemConfigBean?.preSaleDays ?: 7
        //开始年月日
        val startCal = java.util.Calendar.getInstance()
        //结束年月日
        val endCal = DateUtil.dayAdditionSubtractionRetLong(DateUtil.getSystemCurDateTime("yyyy-MM-dd"), "yyyy-MM-dd", preSaleDays)?.let { DateUtil.millisToDate(it) }
        //设置当前所有可选日期
        startCal?.let {
            endCal?.let { endCal ->
                calendarV.setRange(startCal.get(java.util.Calendar.YEAR), startCal.get(java.util.Calendar.MONTH) + 1, startCal.get(java.util.Calendar.DAY_OF_MONTH), endCal.get(java.util.Calendar.YEAR), endCal.get(java.util.Calendar.MONTH) + 1, endCal.get(java.util.Calendar.DAY_OF_MONTH))
            }
        }
        // Scrolls to today's date once the range has been set.
        calendarV.scrollToCurrent()
    }

    private fun checkRepairZero(num: Int): String {
        // Pads single digits to two characters, e.g. 5 gives "05", while 12 stays "12".
        return if (num < 10) "0${num}" else num.toString()
    }

}
