/*
 * Lets the user change the remaining ticket count of the order at the intent's
 * Constant.paramIndex. initData asks the presenter to load the order, and refreshShowMainInfo
 * fills the count field and two styled labels for remaining and sold tickets. The plus and minus
 * buttons and the text watcher keep remainTicketNum equal to ticketNumE, and submit sends the
 * index and that count to changeMainEdit.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.NewOrderDetailsBean
import com.pelbevia.customtraffic.ui.contract.ChangeTicketContract
import com.pelbevia.customtraffic.ui.presenter.ChangeTicketPresenter
import kotlinx.android.synthetic.main.activity_change_ticket.*
import library.StephenCommonTopTitleView
import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.singleClick

class ChangeTicketActivity : BaseMvpActivity<ChangeTicketContract.IPresenter>(), ChangeTicketContract.IView {
    /**
     * Mirrors ticketNumE and is the value that gets submitted.
     */
    private var remainTicketNum  = 0

    override fun registerPresenter(): Class<ChangeTicketPresenter> {
        return ChangeTicketPresenter::class.java
    }

    override fun getLayoutView(): View? {
        // initView dereferences this title view with !!, so it relies on the title view being set
        // here.
        stephenCommonTopTitleView = StephenCommonTopTitleView(this, 48)
        stephenCommonTopTitleView?.apply {
            setTitleBgColor(Color.parseColor("#484C5C"))
            setTitleLeftIcon(R.drawable.icon_back_btn, this.getTitleLeftLp(22, 22, 15))
            setTitleCenterText("改余票", 17, "#FFFFFF", false)
        }
        setDefaultTopTitleLeftBack()
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_change_ticket)
    }

    override fun getLayoutId(): Int {
        return -1
    }

    override fun initView() {
        super.initView()
        initStatusBar(stephenCommonTopTitleView!!.topTitleId)

        numJianT.setOnClickListener {
            // The minus button stops at 0, and the plus button has no upper bound. The setText
            // call fires the watcher, which parses the text back into remainTicketNum.
            remainTicketNum -= 1
            if(remainTicketNum<0) remainTicketNum = 0

            //更新数据
            ticketNumE.setText("$remainTicketNum")
        }
        numJiaT.setOnClickListener {
            remainTicketNum +=1
            //更新数据
            ticketNumE.setText("$remainTicketNum")
        }


        ticketNumE.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(s: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // A blank field is rewritten to "0". That setText re-enters this watcher with "0",
                // so the parse below sees a number.
                if(ticketNumE.text.toString().isBlank()){
                    ticketNumE.setText("0")
                }
                remainTicketNum = ticketNumE.text.toString().toInt()
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })



        submitApplyBtn.singleClick(500L) {
            // An intent without the index sends -1.
            p?.changeMainEdit(intent.getIntExtra(Constant.paramIndex,-1),remainTicketNum)
        }
    }


    override fun initData() {
        super.initData()
        p?.loadMainDataInfo(intent.getIntExtra(Constant.paramIndex,-1))

    }

    override fun refreshShowMainInfo(dispatcherBean: NewOrderDetailsBean) {
        remainTicketNum = dispatcherBean.remainNum ?:0
        // This setText fires the watcher, which sets remainTicketNum again from the text.
        ticketNumE.setText("$remainTicketNum")
        //改变文字颜色
        val sumNumS = "当前余票  ${ticketNumE.text}"
        val sumNumSpan = SpannableStringBuilder(sumNumS).apply {
            // The span runs from just after the first "票" to the end. In "当前余票  5" that is index 4
            // onward, so only the two spaces and the count turn red and 16dp.
            this.setSpan(ForegroundColorSpan(Color.parseColor("#FF5E5E")),sumNumS.indexOf("票")+1, sumNumS.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.setSpan(AbsoluteSizeSpan(16,true),sumNumS.indexOf("票")+1, sumNumS.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        sumNumT.text = sumNumSpan
        // A null soldNum shows 0. The span scheme is the same, starting after "售": in "已售  12" it
        // covers index 2 to the end.
        val useNumS = "已售  ${dispatcherBean.soldNum?:0}"
        val useNumSpan = SpannableStringBuilder(useNumS).apply {
            this.setSpan(ForegroundColorSpan(Color.parseColor("#4F8CEE")),useNumS.indexOf("售")+1, useNumS.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.setSpan(AbsoluteSizeSpan(16,true),useNumS.indexOf("售")+1, useNumS.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        useNumT.text = useNumSpan
    }
}
