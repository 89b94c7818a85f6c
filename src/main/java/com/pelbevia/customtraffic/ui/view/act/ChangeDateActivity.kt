/*
 * Shows and edits the time settings of one loaded order record. initData asks the presenter to
 * load the record using an index from the launching intent. refreshShowMainInfo then picks a
 * layout by the record's classType and fills startDate, endDate and countNum. The user changes
 * those fields through two-wheel bottom popups, the plus and minus buttons or the count field, and
 * the all-day switch. Submitting sends those fields, the classType and the same intent index to
 * the presenter's changeMainEdit.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Checkable
import com.github.iielse.switchbutton.SwitchView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.NewOrderDetailsBean
import com.pelbevia.customtraffic.ui.contract.ChangeDateContract
import com.pelbevia.customtraffic.ui.presenter.ChangeDatePresenter
import com.pelbevia.customtraffic.widget.BottomPopupForWheelTwice
import kotlinx.android.synthetic.main.activity_change_date.*
import library.StephenCommonTopTitleView
import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.getLastClickTime
import mvp.ljb.kt.library.setLastClickTime

class ChangeDateActivity : BaseMvpActivity<ChangeDateContract.IPresenter>(), ChangeDateContract.IView {
    override fun registerPresenter() = ChangeDatePresenter::class.java

    override fun getLayoutView(): View? {
        stephenCommonTopTitleView = StephenCommonTopTitleView(this, 48)
        stephenCommonTopTitleView?.apply {
            setTitleBgColor(Color.parseColor("#484C5C"))
            setTitleLeftIcon(R.drawable.icon_back_btn, getTitleLeftLp(22, 22, 15))
            setTitleCenterText("改时间", 17, "#FFFFFF", false)
        }
        setDefaultTopTitleLeftBack()
        // The title bar is built in code with the activity_change_date layout passed to it, and
        // its returned view is used as the content. stephenCommonTopTitleView must be set here
        // before initView runs, because initView dereferences it with !!.
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_change_date)
    }

    /**
     * No layout id is given, since getLayoutView already returns the whole content view.
     */
    override fun getLayoutId() = -1

    override fun initView() {
        super.initView()
        initStatusBar(stephenCommonTopTitleView!!.topTitleId)
        allDaySwb.setColor(
            Color.parseColor("#4080ec"),
            Color.parseColor("#4080ec"),
            Color.parseColor("#a8aaaa"),
            Color.parseColor("#a8aaaa")
        )
        // Each toggle callback passes the requested state back to toggleSwitch so the switch shows
        // the new position. Only isOpened at submit time and the load in refreshShowMainInfo read
        // or set it elsewhere.
        allDaySwb.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView?) {
                allDaySwb.toggleSwitch(true)
            }

            override fun toggleToOff(view: SwitchView?) {
                allDaySwb.toggleSwitch(false)
            }
        })

        // dateRy is the single-time picker shown for classType 1. It writes into startDate, the
        // same field the range layout uses for its start.
        dateRy.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Debounce: a tap counts only if more than 500 ms have passed since the last accepted
            // tap on this view, or if the view is Checkable. For example, with the last tap at
            // 1000 and a new one at 1300, the gap is 300, so the tap is ignored.
            if (currentTimeMillis - dateRy.getLastClickTime() > 500 || it is Checkable) {
                dateRy.setLastClickTime(currentTimeMillis)

                XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .asCustom(
                        BottomPopupForWheelTwice(
                            this@ChangeDateActivity,
                            object : BottomPopupForWheelTwice.OnSelectItemListener {
                                override fun onSelectItem(
                                    popupView: BasePopupView,
                                    position: Int,
                                    position2: Int,
                                    data: Any?,
                                    data2: Any?
                                ) {
                                    // The two wheel values are joined with a colon, so picks of 08
                                    // and 30 give "08:30". This string is both shown and
                                    // submitted.
                                    startDate = "$data:$data2"
                                    dateT.text = startDate
                                }
                            }
                        )
                    )
                    .show()
            }
        }

        startDateRy.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - startDateRy.getLastClickTime() > 500 || it is Checkable) {
                startDateRy.setLastClickTime(currentTimeMillis)

                XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .asCustom(
                        BottomPopupForWheelTwice(
                            this@ChangeDateActivity,
                            object : BottomPopupForWheelTwice.OnSelectItemListener {
                                override fun onSelectItem(
                                    popupView: BasePopupView,
                                    position: Int,
                                    position2: Int,
                                    data: Any?,
                                    data2: Any?
                                ) {
                                    // The range start uses the same picker and string format as
                                    // the single-time row.
                                    startDate = "$data:$data2"
                                    startDateT.text = startDate
                                }
                            }
                        )
                    )
                    .show()
            }
        }

        endDateRy.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - endDateRy.getLastClickTime() > 500 || it is Checkable) {
                endDateRy.setLastClickTime(currentTimeMillis)

                XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .asCustom(
                        BottomPopupForWheelTwice(
                            this@ChangeDateActivity,
                            object : BottomPopupForWheelTwice.OnSelectItemListener {
                                override fun onSelectItem(
                                    popupView: BasePopupView,
                                    position: Int,
                                    position2: Int,
                                    data: Any?,
                                    data2: Any?
                                ) {
                                    // Only this picker writes endDate after the initial load.
                                    endDate = "$data:$data2"
                                    endDateT.text = endDate
                                }
                            }
                        )
                    )
                    .show()
            }
        }

        allDaySwb.setColor(
            Color.parseColor("#4080ec"),
            Color.parseColor("#4080ec"),
            Color.parseColor("#a8aaaa"),
            Color.parseColor("#a8aaaa")
        )
        allDaySwb.setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
            override fun toggleToOn(view: SwitchView?) {
                allDaySwb.toggleSwitch(true)
            }

            override fun toggleToOff(view: SwitchView?) {
                allDaySwb.toggleSwitch(false)
            }
        })

        // The count is clamped so it never goes below zero. For example, pressing minus at 0
        // computes -1, which is then reset to 0.
        countJianT.setOnClickListener {
            countNum -= 1
            if (countNum < 0) {
                countNum = 0
            }
            countE.setText(countNum.toString())
        }
        // Plus has no upper limit. Writing to countE also fires the text watcher below, which
        // re-parses the value into countNum.
        countJiaT.setOnClickListener {
            countNum += 1
            countE.setText(countNum.toString())
        }

        countE.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
            // A blank field is reset to "0". That setText fires this watcher again from inside
            // itself, so countNum ends up as 0 before the outer call parses the same "0".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (countE.text.toString().isBlank()) {
                    countE.setText("0")
                }
                countNum = countE.text.toString().toInt()
            }
        })

        submitApplyBtn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - submitApplyBtn.getLastClickTime() > 500 || it is Checkable) {
                submitApplyBtn.setLastClickTime(currentTimeMillis)

                // If no presenter is attached, nothing is submitted.
                p?.run {
                    // classType falls back to -1 when no record has loaded, and the index falls
                    // back to -1 when the intent lacks the extra. The all-day flag is sent as "1"
                    // or "0" and the count as text. For classType 1, endDate and countNum are
                    // still at their defaults unless changed.
                    changeMainEdit(
                        dispatcherBean?.classType ?: -1,
                        intent.getIntExtra(mvp.ljb.kt.library.Constant.paramIndex, -1),
                        startDate,
                        endDate,
                        if (allDaySwb.isOpened) "1" else "0",
                        countNum.toString()
                    )
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        p?.run {
            // The same intent extra is sent again by the submit button, so load and edit address
            // the same record.
            loadMainDataInfo(intent.getIntExtra(mvp.ljb.kt.library.Constant.paramIndex, -1))
        }
    }

    /**
     * Kept from the last refreshShowMainInfo call, so that submit can send its classType.
     */
    private var dispatcherBean: NewOrderDetailsBean? = null

    /**
     * startDate and endDate hold the exact strings shown in their TextViews. Both loading and the
     * pickers write them, and submit reads them.
     */
    private var startDate = ""
    private var endDate = ""
    /**
     * Mirrors countE. The buttons, the text watcher and loading all write it.
     */
    private var countNum = 0

    override fun refreshShowMainInfo(dispatcherBean: NewOrderDetailsBean) {
        this.dispatcherBean = dispatcherBean

        // Type 1 shows the single-time layout. Types 2 and 3 show the start and end layout, each
        // with its own top info block. Any other value changes neither the views nor the fields.
        when(dispatcherBean.classType) {
            1  -> {
                changeDate0Ly.visibility = View.VISIBLE
                changeDate1Ly.visibility = View.GONE
                topInfo0Ly.visibility = View.GONE
                topInfo1Ly.visibility = View.GONE

                // A missing time is shown and later submitted as "00".
                startDate = dispatcherBean.fastTime ?: "00"
                dateT.text = startDate
            }
            2  -> {
                changeDate0Ly.visibility = View.GONE
                changeDate1Ly.visibility = View.VISIBLE
                topInfo0Ly.visibility = View.VISIBLE
                topInfo1Ly.visibility = View.GONE

                startTitleT.text = "开始发班时间"
                endTitleT.text = "最晚发班时间"

                startDate = dispatcherBean.startSendTime ?: "00"
                endDate = dispatcherBean.endSendTime ?: "00"
                startDateT.text = startDate
                endDateT.text = endDate

                // Setting countE here also runs the text watcher, which re-parses the same number.
                countNum = dispatcherBean.frequencySend ?: 0
                countE.setText(countNum.toString())
            }
            3  -> {
                changeDate0Ly.visibility = View.GONE
                changeDate1Ly.visibility = View.VISIBLE
                topInfo0Ly.visibility = View.GONE
                topInfo1Ly.visibility = View.VISIBLE

                startTitleT.text = "开始时间"
                endTitleT.text = "结束时间"

                startDate = dispatcherBean.startRunTime ?: "00"
                endDate = dispatcherBean.endRunTime ?: "00"
                startDateT.text = startDate
                endDateT.text = endDate
                // The switch is opened only when isDay equals 1; any other value, including null,
                // leaves it off.
                allDaySwb.toggleSwitch(dispatcherBean.isDay == 1)
            }
        }
    }
}
