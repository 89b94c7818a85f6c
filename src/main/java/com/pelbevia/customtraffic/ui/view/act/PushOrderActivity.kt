/*
 * Shows one pushed order to a driver or a scheduler; the paramFlag extra picks the role, and with
 * it the title, the amount field and the action panel. initData passes the paramFlag, paramBase
 * and paramIndex extras to the presenter's loadMainDataInfo, and the presenter answers through
 * refreshShowMainData. That callback stores the bean in orderDetails, which every button handler
 * reads later, fills the views and may start the driver countdown. Reject and snatch go back to
 * the presenter, accept opens OrderConfirmActivity, and a MsgDispatcherOrder event on the EventBus
 * reloads the whole screen.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import com.lihang.ShadowLayout
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.OrderDetailsBean
import com.pelbevia.customtraffic.entity.EntityStatus
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.ui.contract.PushOrderContract
import com.pelbevia.customtraffic.ui.presenter.PushOrderPresenter
import com.pelbevia.customtraffic.widget.BottomPopupForWheelOnce
import library.StephenCommonTopTitleView
import mvp.ljb.kt.act.BaseMvpActivity
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.doJudge
import mvp.ljb.kt.library.lastClickTime
import mvp.ljb.kt.library.widget.roundwidget.QMUIRoundButton
import mvp.ljb.kt.library.widget.roundwidget.QMUIRoundRelativeLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @see PushOrderContract
 */
@SuppressLint("SetTextI18n")
class PushOrderActivity: BaseMvpActivity<PushOrderContract.IPresenter>(),PushOrderContract.IView {

    //--------------- 静态内部类 ------------------------------
    object PushOrderType{
        /**
         * These values are compared with the paramFlag extra in the title, the amount text and the
         * panel choice; any other value gives an empty title, an empty amount and the status text
         * "未知".
         */
        const val TypeDriver = 0//司机
        const val TypeScheduler = 1//调度
    }
    //--------------- I.基类 ------------------------------
    override fun getLayoutId() = -1
    override fun getLayoutView(): View? {
        // The title view wraps the layout inflated at the end of this method, and initView later
        // reads its topTitleId.
        stephenCommonTopTitleView = StephenCommonTopTitleView(this,48)
        stephenCommonTopTitleView?.apply {
            setTitleBgColor(Color.parseColor("#484C5C"))
            val title = when(intent.getIntExtra(Constant.paramFlag,-1)){
                PushOrderType.TypeDriver -> {//司机
                    "新的司机订单"
                }
                PushOrderType.TypeScheduler -> {
                    "新的调度订单"
                }
                else -> ""
            }
            setTitleCenterText(title,17, "#FFFFFF",false)
            setTitleRightText("关闭",
                    15,"#FFFFFF",false,getTitleRightLp(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
            setTitleRightClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    // The right-hand "关闭" text works like the back action and hands off to
                    // backBtnClickResponse.
                    backBtnClickResponse()
                }
            })
        }
        return stephenCommonTopTitleView?.injectCommTitleViewToAllViewReturnView(R.layout.activity_push_order)
    }
    override fun registerPresenter() = PushOrderPresenter::class.java
    override fun initView() {
        super.initView()
        //初始化状态栏
        initStatusBar(stephenCommonTopTitleView!!.topTitleId)
        //响应
        val callPhoneBtn = findViewById<QMUIRoundButton>(R.id.callPhoneBtn)
        callPhoneBtn.setOnClickListener {
            val currentClickTime= System.currentTimeMillis(); //记录点击的当前时刻
            // A click goes through only if more than 500 ms have passed since the last accepted
            // click, or if the view is Checkable. The same gate guards all four handlers in
            // initView.
            if (currentClickTime- callPhoneBtn.lastClickTime>500 || callPhoneBtn is Checkable){      //两次点击时间间隔>500ms则继续执行
                callPhoneBtn.lastClickTime= currentClickTime
                // orderDetails is null until the first refreshShowMainData, so an early tap shows
                // "null" in the prompt and dials an empty string.
                StephenToolUtils.showAlertInfoDialog(this,null,"确定拨打电话:${orderDetails?.mblNo}吗?","放弃",
                    "拨号",null,object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            StephenToolUtils.callPhoneNumber(this@PushOrderActivity,orderDetails?.mblNo?:"")
                        }
                    }
                )
            }
        }
        val orderRejectBtn = findViewById<QMUIRoundButton>(R.id.orderRejectBtn)
        orderRejectBtn.setOnClickListener {
            val currentClickTime= System.currentTimeMillis(); //记录点击的当前时刻
            if (currentClickTime- orderRejectBtn.lastClickTime>500 || orderRejectBtn is Checkable){      //两次点击时间间隔>500ms则继续执行
                orderRejectBtn.lastClickTime= currentClickTime

                // The wheel lists five reasons. The valFlag of the chosen EntityStatus is the code
                // sent to the presenter: 1 to 4 for the named reasons, 0 for "其他".
                val popupView = XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .asCustom(BottomPopupForWheelOnce(this,0,"选择拒单原因", arrayListOf<EntityStatus>(
                        EntityStatus(1,"用户主动取消"),
                        EntityStatus(2,"无车辆安排"),
                        EntityStatus(3,"订单过时间"),
                        EntityStatus(4,"实际未出票"),
                        EntityStatus(0,"其他")
                    ) ,object :BottomPopupForWheelOnce.OnSelectItemListener{
                        override fun onSelectItem(
                            popupView: BasePopupView,
                            position: Int,
                            obj: Any?
                        ) {
                            if (obj is EntityStatus){
                                // A missing order sends -1 as the order id.
                                p?.schedulerRejectOrder(orderDetails?.orderId?:-1,obj.valFlag)
                            }
                        }
                    }))
                popupView.show()
            }
        }
        val orderAcceptBtn = findViewById<QMUIRoundButton>(R.id.orderAcceptBtn)
        orderAcceptBtn.setOnClickListener {
            val currentClickTime= System.currentTimeMillis(); //记录点击的当前时刻
            if (currentClickTime- orderAcceptBtn.lastClickTime>500 || orderAcceptBtn is Checkable){      //两次点击时间间隔>500ms则继续执行
                orderAcceptBtn.lastClickTime= currentClickTime

                val bundle = Bundle()
                bundle.putInt(Constant.paramBase, orderDetails?.orderId?:-1)//订单标识
                bundle.putInt(Constant.paramIndex, orderDetails?.dispatcherId?:-1)//调度员标识
                // refreshShowMainData sets the tag to 1 when isReceiveChange is 1. That opens the
                // confirm screen in change mode; tag 0, or a tag that is not an Int, opens it in
                // accept mode. The elvis binds tighter than ==, so the check is ((tag as? Int) ?:
                // 0) == 1.
                bundle.putInt(Constant.paramFlag, if ( (orderAcceptBtn.tag as? Int) ?: 0 == 1) OrderConfirmActivity.OrderChangeType.TypeOrderChange else OrderConfirmActivity.OrderChangeType.TypeOrderAccept)//是否是改派

                StephenToolUtils.startActivityNoFinish(this,OrderConfirmActivity::class.java,bundle)
            }
        }
        val orderSnatchRy = findViewById<QMUIRoundRelativeLayout>(R.id.orderSnatchRy)
        orderSnatchRy.setOnClickListener {
            val currentClickTime= System.currentTimeMillis(); //记录点击的当前时刻
            if (currentClickTime- orderSnatchRy.lastClickTime>500 || orderSnatchRy is Checkable){      //两次点击时间间隔>500ms则继续执行
                orderSnatchRy.lastClickTime= currentClickTime

                // Snatching happens only on the driver panel, and that panel is visible only while
                // driverStatus is 0.
                p?.driverAcceptOrder(orderDetails?.orderId?:-1) //抢单
            }
        }
    }
    override fun initData() {
        super.initData()
        loadMainListData()
    }
    /**
     * Holds the driver countdown. It is cancelled before each reload, on each refresh and in
     * onDestroy, so an old timer cannot close the screen after the data has changed.
     */
    private var snatchCountDown:CountDownTimer? = null
    /**
     * 加载数据
     */
    private fun loadMainListData(){
        // Cancelling here stops a running countdown from calling finish while a reload triggered
        // by an event is still pending.
        snatchCountDown?.cancel()
        // The same three extras that were read at startup are sent on every reload; a missing
        // extra becomes -1.
        p?.loadMainDataInfo(intent.getIntExtra(Constant.paramFlag,-1),
            intent.getIntExtra(Constant.paramBase,-1),intent.getIntExtra(Constant.paramIndex,-1))
    }
    /**
     * The click handlers read this last-loaded order, so they always act on the most recent data.
     */
    private var orderDetails:OrderDetailsBean? = null
    override fun refreshShowMainData(orderDetails: OrderDetailsBean) {
        // Each refresh starts from a stopped timer; only driver status 0 below starts a new one.
        snatchCountDown?.cancel()
        this.orderDetails = orderDetails
        findViewById<TextView>(R.id.dateShowT).setText(orderDetails.viewFastDateTime.toString())
        findViewById<TextView>(R.id.startNameT).setText("${orderDetails.startCityName ?: "未知"}")
        findViewById<TextView>(R.id.startDescT).setText("${orderDetails.startAddr ?: "未知"}")
        findViewById<TextView>(R.id.targetNameT).setText("${orderDetails.endCityName ?: "未知"}")
        findViewById<TextView>(R.id.targetDescT).setText("${orderDetails.endAddr ?: "未知"}")

        findViewById<TextView>(R.id.userNameT).setText(orderDetails.contactName ?: "未知")
        findViewById<TextView>(R.id.descT).setText(orderDetails.mblNo ?: "未知")


        //订单来源
        findViewById<TextView>(R.id.sourceTxtT).setText(orderDetails.orderSource ?: "未知")
        //金额
        val moneySumStr = when(intent.getIntExtra(Constant.paramFlag,-1)){
            PushOrderType.TypeDriver -> {
                "${orderDetails.driverMoney ?: 0}元"
            }
            PushOrderType.TypeScheduler -> {
                "${orderDetails.orderMoney ?: 0}元"
            }
            else -> ""
        }
        // Only the trailing "元" is styled. For "12.5元" the index is 4, so the grey 12 sp span
        // covers 4 to 5. The empty string of an unknown role gives -1, and no span is set.
        val moneySpan = SpannableStringBuilder(moneySumStr)
        val unitIndex = moneySumStr.indexOf("元")
        //无金额文字时不设置样式
        if (unitIndex >= 0) {
            moneySpan.setSpan(ForegroundColorSpan(Color.parseColor("#B3B3B3")), unitIndex, moneySumStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)//颜色
            moneySpan.setSpan(AbsoluteSizeSpan(12,true), unitIndex, moneySumStr.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)//字体大小
        }
        findViewById<TextView>(R.id.moneySumT).setText(moneySpan)
        //票种类型：取第一个有乘车人的分组
        run loop@{
            // A null groupList skips this block, and then the ticket and passenger views keep
            // whatever they showed before.
            orderDetails.groupList?.forEach {
                if (it != null && !it.passengerData.isNullOrEmpty()){
                    findViewById<TextView>(R.id.ticketT).setText(it.ticketName ?: "未知")
                    //乘车人
                    val numberStr = "共${it.passengerNum ?: 0}人"
                    val numberSpan = SpannableStringBuilder(numberStr)
                    // The red span covers only the number: for "共3人" it runs from 1 to 2, and for
                    // "共12人" from 1 to 3.
                    numberSpan.setSpan(ForegroundColorSpan(Color.parseColor("#FF5E5E")), numberStr.indexOf("共") + 1, numberStr.indexOf("人"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    findViewById<TextView>(R.id.personNumT).setText(numberSpan)
                    // Returning to the loop label leaves the run block, so only the first group
                    // with passengers fills the views.
                    return@loop
                }
            }
        }
        // Each role hides the other role's panel first, so a reload cannot leave both panels
        // visible.
        when(intent.getIntExtra(Constant.paramFlag,-1)){
            PushOrderType.TypeDriver -> {
                findViewById<ShadowLayout>(R.id.orderSchedulerSy).visibility = View.GONE
                // Only status 0 shows the driver action panel and starts the countdown. Other
                // statuses hide the panel, also after a reload, and change the status text.
                findViewById<ShadowLayout>(R.id.orderDriverSy).visibility = View.GONE
                when (orderDetails.driverStatus) {
                    0 -> {
                        findViewById<ShadowLayout>(R.id.orderDriverSy).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.statusT).setText("待接单")
                        initDriverSnatchCountDown()//开始抢单计时
                    }
                    1 -> {
                        findViewById<TextView>(R.id.statusT).setText("已接单")
                    }
                    2 -> findViewById<TextView>(R.id.statusT).setText("已拒单")
                    4 -> findViewById<TextView>(R.id.statusT).setText("乘客取消")
                    5 -> findViewById<TextView>(R.id.statusT).setText("已完成")
                    else -> findViewById<TextView>(R.id.statusT).setText("未知")
                }
            }
            PushOrderType.TypeScheduler -> {
                findViewById<ShadowLayout>(R.id.orderDriverSy).visibility = View.GONE
                // The scheduler panel is shown only when isViewButton is 1. Inside it,
                // isAbleRefund switches between the reject button and the orderNotRejectBtn
                // button, which has no handler in this class.
                findViewById<ShadowLayout>(R.id.orderSchedulerSy).visibility = if (orderDetails.isViewButton == 1) View.VISIBLE else View.GONE
                if (orderDetails.isAbleRefund == 1){
                    findViewById<QMUIRoundButton>(R.id.orderRejectBtn).visibility = View.VISIBLE
                    findViewById<QMUIRoundButton>(R.id.orderNotRejectBtn).visibility = View.GONE
                }else{
                    findViewById<QMUIRoundButton>(R.id.orderRejectBtn).visibility = View.GONE
                    findViewById<QMUIRoundButton>(R.id.orderNotRejectBtn).visibility = View.VISIBLE
                }
                val orderAcceptBtn = findViewById<QMUIRoundButton>(R.id.orderAcceptBtn)
                if (orderDetails.isReceiveChange == 1){
                    orderAcceptBtn.setText("改派")
                    // The accept handler reads this tag to choose between change and accept mode.
                    orderAcceptBtn.tag = 1
                }else{
                    orderAcceptBtn.setText("接单")
                    orderAcceptBtn.tag = 0
                }
                // The timer was already cancelled at the top of this method; clearing the field
                // leaves nothing for a scheduler order to cancel later.
                snatchCountDown = null
                when(orderDetails.status){
                    0 -> {
                        findViewById<TextView>(R.id.statusT).setText("待支付")
                    }
                    1 -> {

                        findViewById<TextView>(R.id.statusT).setText("出票中")
                    }
                    2 -> {

                        findViewById<TextView>(R.id.statusT).setText("乘客取消")
                    }
                    3 -> {

                        findViewById<TextView>(R.id.statusT).setText("出票成功")
                    }
                    4 -> {

                        findViewById<TextView>(R.id.statusT).setText("已退款")
                    }
                    5 -> {

                        findViewById<TextView>(R.id.statusT).setText("已完成")
                    }
                    6 -> {

                        findViewById<TextView>(R.id.statusT).setText("商家取消")
                    }
                    7 -> {

                        findViewById<TextView>(R.id.statusT).setText("商家退款取消")
                    }
                    else -> findViewById<TextView>(R.id.statusT).setText("未知")
                }
            }
            else -> findViewById<TextView>(R.id.statusT).setText("未知")
        }
    }
    /**
     * 司机抢单倒计时
     */
    private fun initDriverSnatchCountDown(){
        // With no timeDownNum the timer runs for 20 seconds: 20000 ms in total, ticking every 1000
        // ms.
        val timeDown = orderDetails?.timeDownNum ?: 20//倒计时秒数
        snatchCountDown = object: CountDownTimer(1000* timeDown.toLong(),1000){
            // When the countdown runs out the screen closes on its own, and the order is not
            // accepted.
            override fun onFinish() {
                //倒计时结束
                finish()
            }
            override fun onTick(millisUntilFinished: Long) {
                //每隔一秒
                val totalSeconds = millisUntilFinished/1000
                val totalMinutes = totalSeconds/60
                val hour = totalMinutes/60
                val minute = totalMinutes%60
                val second = totalSeconds%60

                // countDownT is updated on each tick; hour and minute are computed but not
                // displayed.
                findViewById<TextView>(R.id.countDownT).setText("${doJudge({second < 10},{"0$second"},{second})}")
            }
        }
        snatchCountDown?.start()
    }
    override fun onDestroy() {
        super.onDestroy()
        // The cancel here stops ticks that would write to views after destruction, and stops
        // onFinish from calling finish on a destroyed activity.
        snatchCountDown?.cancel()
    }
    override fun useEventBus() = true
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpMsgEvent(msgEvent: MsgOperationEvent) {
        // Only dispatcher-order events reload the screen; all other flags are ignored.
        if (msgEvent.flag == MsgOperationEvent.MsgDispatcherOrder) {
            loadMainListData()
        }
    }



}
