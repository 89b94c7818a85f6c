/*
 * Shows one order's details under a custom title bar. The presenter loads the order by the id in
 * the launching intent and calls refreshShowMainData, which fills the views and keeps the bean for
 * the click handlers. From here the user can dial the passenger, copy the order info, reject the
 * order with a reason picked from a wheel popup, or open OrderConfirmActivity to accept or
 * reassign it. A MsgDispatcherOrder event on EventBus reloads the same order.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.OrderDetailsBean
import com.pelbevia.customtraffic.entity.EntityStatus
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.ui.contract.OrderDetailsContract
import com.pelbevia.customtraffic.ui.presenter.NewOrderPresenter
import com.pelbevia.customtraffic.widget.BottomPopupForWheelOnce
import kotlinx.android.synthetic.main.activity_new_order.*
import library.StephenCommonTopTitleView
import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.doJudge
import mvp.ljb.kt.library.singleClick
import mvp.ljb.kt.library.util.QMUIDisplayHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewOrderActivity : BaseMvpActivity<OrderDetailsContract.IPresenter>(),
    OrderDetailsContract.IView {

    /**
     * Opts in to EventBus; onOpMsgEvent below only receives events because of this.
     */
    override fun useEventBus(): Boolean =true
    /**
     * Returns -1 instead of a layout id, because getLayoutView supplies the whole content view
     * with activity_new_order injected under the title bar.
     */
    override fun getLayoutId(): Int =-1
    override fun registerPresenter(): Class<NewOrderPresenter> =NewOrderPresenter::class.java

    /**
     * Builds a 48-unit title bar with a back icon and a centred title, then wraps the screen
     * layout beneath it; initView depends on stephenCommonTopTitleView having been set here.
     */
    override fun getLayoutView(): View? {
        stephenCommonTopTitleView= StephenCommonTopTitleView(this, 48)
        stephenCommonTopTitleView?.apply {
            setTitleBgColor(Color.parseColor("#484C5C"))
            setTitleLeftIcon(R.drawable.icon_back_btn, getTitleLeftLp(22, 22, 15))
            setTitleCenterText("订单详情",17, "#FFFFFF",false)
        }
        setDefaultTopTitleLeftBack()
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_new_order)
    }

    override fun initView() {
        super.initView()

        // The !! needs getLayoutView to have run first; the status bar is set up against the title
        // bar's id.
        initStatusBar(stephenCommonTopTitleView!!.topTitleId)

        // Each button uses a 500 ms singleClick guard against repeated taps. Before the order
        // loads, mblNo falls back to an empty string, so the dialog and the dial action get an
        // empty number.
        callPassengerBtn.singleClick(500) {
            StephenToolUtils.showAlertInfoDialog(this, null,
                "确定拨打电话:${orderDetails?.mblNo ?: ""}吗?",
                "放弃", "拨号",
                null,
                View.OnClickListener {
                    StephenToolUtils.callPhoneNumber(this, orderDetails?.mblNo ?: "")
                })
        }

        copyClickT.singleClick(500) {

            // Joins the five info lines, each followed by ';', e.g. "A;B;C;D;E;". The check below
            // always passes because five ';' are appended, so only the trailing ';' is cut, giving
            // "A;B;C;D;E".
            var showInfo=orderInfo0T.text.toString().plus(";")+
                    orderInfo1T.text.toString().plus(";")+
                    orderInfo2T.text.toString().plus(";")+
                    orderInfo3T.text.toString().plus(";")+
                    orderInfo4T.text.toString().plus(";")
            if(showInfo.isNotBlank() && showInfo.contains(";"))showInfo=showInfo.substring(0,showInfo.length-1)

            StephenToolUtils.copyTextToSystemClipboard(this,showInfo)
        }

        orderRejectBtn.singleClick(500) {
            // The first value of each pair is the code passed to rejectOrder; the last option uses
            // code 0 although it is listed last.
            val reasonArrayList = ArrayList<EntityStatus>().apply {
                add(EntityStatus(1, "用户主动取消"))
                add(EntityStatus(2, "无车辆安排"))
                add(EntityStatus(3, "订单过时间"))
                add(EntityStatus(4, "实际未出票"))
                add(EntityStatus(0, "其他"))
            }

            XPopup.Builder(this)
                .dismissOnBackPressed(true)
                .asCustom(
                    BottomPopupForWheelOnce(this, 0,
                        "选择拒单原因", reasonArrayList,
                        object : BottomPopupForWheelOnce.OnSelectItemListener {
                            override fun onSelectItem(
                                popupView: BasePopupView, position: Int,
                                cause: Any?) {
                                // The popup hands back the selected item as Any?, so it is
                                // type-checked before its valFlag is read. If the order has not
                                // loaded, -1 is sent as the order id.
                                if (null != cause && cause is EntityStatus) {
                                    p?.rejectOrder(orderDetails?.orderId ?: -1,
                                        cause.valFlag)
                                }
                            }
                        })
                )
                .show()
        }

        orderAcceptBtn.singleClick(500) {
            val bundle=Bundle().apply {
                putInt(Constant.paramBase,orderDetails?.orderId?:-1)
                putInt(Constant.paramIndex,orderDetails?.dispatcherId?:-1)
                // Reads the tag that refreshShowMainData puts on this button: a tag of 1 opens the
                // confirm screen in change mode, and any other tag opens it in accept mode. The
                // order and dispatcher ids fall back to -1 when missing.
                putInt(Constant.paramFlag,if(null != it.tag && it.tag is Int && 1 == it.tag as Int) OrderConfirmActivity.OrderChangeType.TypeOrderChange else OrderConfirmActivity.OrderChangeType.TypeOrderAccept)
            }
            StephenToolUtils.startActivityNoFinish(
                this@NewOrderActivity,OrderConfirmActivity::class.java,bundle)
        }
    }

    override fun initData() {
        super.initData()
        // Loads the order whose id came with the launching intent, or -1 if there was none.
        p?.loadMainDataInfo(intent.getIntExtra(Constant.paramBase,-1))
    }

    /**
     * Stays null until the first refreshShowMainData call; the click handlers and
     * createPassengerItemView read it with null fallbacks.
     */
    private var orderDetails:OrderDetailsBean?=null

    override fun refreshShowMainData(data: OrderDetailsBean) {
        orderDetails=data
        // Renders as start-end city, two spaces, then the date, e.g. "CityA-CityB  10:00". Each
        // missing part shows the unknown text.
        dateShowT.text="${data.startCityName?:"未知"}-${data.endCityName?:"未知"}  ${data.viewFastDateTime?:"未知"}"

        // Maps status codes 0 to 7 to labels; any other code shows the unknown text.
        statusT.text=when(data.status){
            0->"待支付"
            1->"出票中"
            2->"乘客取消"
            3->"出票成功"
            4->"已退款"
            5->"已完成"
            6->"商家取消"
            7->"商家退款取消"
            else->"未知"
        }

        startNameT.text = String.format("%s",data.startAddr?:"未知")
        endNameT.text = String.format("%s",data.endAddr?:"未知")

        val orderMoney="订单金额：${data.orderMoney?:0}元"
        // The red colour runs from just after the full-width colon to the end of the string, so it
        // covers the amount and the unit. The 11dp size covers only the final unit character. For
        // example, with an amount of 12, only "12元" is red. A null amount shows 0.
        orderInfo0T.text = SpannableStringBuilder(orderMoney).apply {
            setSpan(
                ForegroundColorSpan(Color.parseColor("#FFFF5E5E")),
                orderMoney.indexOf("：") + 1,
                orderMoney.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(
                AbsoluteSizeSpan(11, true),
                orderMoney.indexOf("元"),
                orderMoney.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        orderInfo1T.text="订单编号：${data.orderNo?:"未知"}"
        orderInfo2T.text="分销编号：${data.distributionNo?:"未知"}"
        orderInfo3T.text="订单来源：${data.orderSource?:"未知"}"
        orderInfo4T.text="订单时间：${data.createTime?:"未知"}"

        phoneTopT.text=data.mblNo?:""

        // The whole button row appears only when isViewButton equals 1. Null or any other value
        // hides it.
        orderOpLy.visibility= if(null != data.isViewButton && 1 == data.isViewButton) View.VISIBLE else View.GONE

        // Shows exactly one of the two reject buttons: the active one when isAbleRefund is 1,
        // otherwise the inactive one.
        if(null != data.isAbleRefund && 1 == data.isAbleRefund){
            orderRejectBtn.visibility=View.VISIBLE
            orderNotRejectBtn.visibility=View.GONE
        }else{
            orderRejectBtn.visibility=View.GONE
            orderNotRejectBtn.visibility=View.VISIBLE
        }

        // The tag set here picks accept or change mode in the orderAcceptBtn handler.
        if(null != data.isReceiveChange && 1 == data.isReceiveChange){
            orderAcceptBtn.text = "改派"
            orderAcceptBtn.tag=1
        }else{
            orderAcceptBtn.text = "接单"
            orderAcceptBtn.tag=0
        }

        createPassengerItemView()
    }

    //创建乘客信息的显示
    fun createPassengerItemView(){
        // Hides the container when groupList is null or empty.
        passengerMainLy?.visibility = doJudge(
            condition = { (orderDetails?.groupList?.size?:0)>0 },
            isRight = { View.VISIBLE },
            default = { View.GONE })
        // Clears old rows first, because the show-more toggle calls this method again to rebuild
        // the whole list.
        passengerMainLy?.removeAllViews()
        orderDetails?.groupList?.let {
            for((index, data) in it.withIndex()){
                data?.apply {
                    val itemView=LayoutInflater.from(this@NewOrderActivity).inflate(R.layout.item_passenger_item,null)
                    itemView.findViewById<TextView>(R.id.ticketTypeT).text = ticketName

                    // The colour span starts after the first character and stops before the last,
                    // so for "共3人" only "3" is red.
                    val number="共${passengerNum?:0}人"
                    val ticketNum=SpannableStringBuilder(number).apply {
                        setSpan(
                            ForegroundColorSpan(Color.parseColor("#FF5E5E")),
                            number.indexOf("共") + 1,
                            number.indexOf("人"),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    itemView.findViewById<TextView>(R.id.ticketNumT).text = ticketNum

                    val passengerItemLy = itemView.findViewById<LinearLayout>(R.id.passengerItemLy)
                    val showMoreT = itemView.findViewById<TextView>(R.id.showMoreT)
                    // Passenger rows are built only when the order's idSaleTicket is 1 and the
                    // group has passengerData; otherwise the row area is hidden.
                    if (1 == orderDetails?.idSaleTicket) {
                        if (null != passengerData && (passengerData?.isNotEmpty() == true)) {
                            passengerItemLy.visibility=View.VISIBLE
                            passengerItemLy.removeAllViews()
                            passengerData?.let {
                                for((index, data) in it.withIndex()){
                                    val ticketItemView=LayoutInflater.from(this@NewOrderActivity).inflate(R.layout.item_passenger_ticket,null)
                                    ticketItemView.findViewById<TextView>(com.pelbevia.customtraffic.R.id.userNameT).text=data?.passengerName?:"未知"
                                    ticketItemView.findViewById<TextView>(R.id.idCardT).text=data?.idCard?:"未知"

                                    // The divider under the first passenger appears only when the
                                    // group has more than one passenger.
                                    if(0 == index) ticketItemView.findViewById<View>(R.id.splitLineV).visibility=
                                        if (it.size > 1) View.VISIBLE else View.GONE

                                    val ticketItemLp = LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT)
                                    ticketItemLp.topMargin=QMUIDisplayHelper.dp2px(this@NewOrderActivity,16)
                                    // The first passenger is always added. Later ones are added
                                    // only while the group's isShowMore flag is set; a collapsed
                                    // group stops at the first row.
                                    if(index > 0){
                                        if(isShowMore!!){
                                            passengerItemLy?.addView(ticketItemView,ticketItemLp)
                                        }else break
                                    }else{
                                        passengerItemLy?.addView(ticketItemView,ticketItemLp)
                                    }
                                }
                                // For example, with 3 passengers and the group collapsed, one row
                                // is shown with the expand label and a down arrow. Tapping it sets
                                // the flag and rebuilds the list to show all 3 rows with the
                                // collapse label.
                                if (it.size > 1) {
                                    showMoreT.visibility=View.VISIBLE
                                    showMoreT.text = if (isShowMore!!) "收起" else "展开"
                                    StephenToolUtils.setTextViewAroundDrawable(
                                        this@NewOrderActivity, showMoreT,
                                        if (isShowMore!!) R.drawable.icon_up_red else R.drawable.icon_down_red,
                                        10, 10, 5, 5
                                    )
                                    showMoreT.singleClick(500) {
                                        // The expanded state lives on the group item inside
                                        // orderDetails, not on the views, so it survives the full
                                        // rebuild that follows.
                                        isShowMore = !isShowMore!!
                                        createPassengerItemView()
                                    }
                                } else {
                                    showMoreT.visibility = View.GONE
                                }
                            }
                        } else {
                            passengerItemLy.visibility = View.GONE
                        }
                    } else {
                        passengerItemLy.visibility = View.GONE
                    }
                    val ticketLp = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Adds a 5dp gap above every group except the first.
                    ticketLp.topMargin=QMUIDisplayHelper.dp2px(this@NewOrderActivity,if (index > 0) 5 else 0)
                    passengerMainLy.addView(itemView,ticketLp)
                }
            }
        }
    }

    /**
     * Runs on the main thread. A MsgDispatcherOrder event reloads the same order id from the
     * intent, and refreshShowMainData then redraws the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpMsgEvent(msgEvent: MsgOperationEvent) {
        msgEvent.apply {
            if (flag == MsgOperationEvent.MsgDispatcherOrder) {
                p?.loadMainDataInfo(intent.getIntExtra(Constant.paramBase,-1))
            }
        }
    }

}
