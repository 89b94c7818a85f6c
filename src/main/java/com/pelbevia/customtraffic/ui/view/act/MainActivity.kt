/*
 * Hosts the main tabbed screen: a ViewPager of fragments kept in step with a QMUITabSegment, where
 * the page set depends on the user's driver and dispatcher powers. initView builds the three tab
 * objects once and starts with only the mine page. Later MsgChangeServer events from EventBus
 * rebuild the pages through changeMainTabPage, reconnect the WebSocket and repeat startup work.
 * The fields mainFragments, curTopHideIndex and the two notify flags tie the selected page to the
 * top bar: the bar is hidden on the mine page, and otherwise its red point reflects the driver or
 * schedule flag. Push payloads arrive either as launch intent extras or as WebSocket events, are
 * parsed as EntityPushInfo and handed to CommonFun.
 */
package com.pelbevia.customtraffic.ui.view.act

import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.MainApplication
import com.pelbevia.customtraffic.R
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.entity.EntityPushInfo
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.entity.WsReqBaseBean
import com.pelbevia.customtraffic.fragment.view.fragment.MainDriverFragment
import com.pelbevia.customtraffic.fragment.view.fragment.MainMineFragment
import com.pelbevia.customtraffic.fragment.view.fragment.MainScheduleFragment
import com.pelbevia.customtraffic.ui.contract.MainContract
import com.pelbevia.customtraffic.ui.presenter.MainPresenter
import com.pelbevia.customtraffic.utils.CommonFun
import com.pelbevia.customtraffic.utils.JWebSocketTool

import library.JsonUtil

import mvp.ljb.kt.act.BaseMvpFragmentActivity
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.fragment.BaseMvpFragment
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.singleClick
import mvp.ljb.kt.library.util.QMUIDisplayHelper
import mvp.ljb.kt.library.widget.QMUITabSegment
import mvp.ljb.kt.library.widget.roundwidget.QMUIRoundFrameLayout
import mvp.ljb.kt.library.widget.roundwidget.QMUIRoundRelativeLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseMvpFragmentActivity<MainContract.IPresenter>(), MainContract.IView {

    /**
     * Pages in tab order. The list is replaced as a whole on each role change and is read at call
     * time by both the pager adapter and checkTopLyShowOrHide.
     */
    private var mainFragments: MutableList<BaseMvpFragment<out IPresenterContract>> = mutableListOf()
    private lateinit var pagerAdapter: FragmentStatePagerAdapter

    /**
     * Built once in initView and re-added to the reset tab segment on every role change, so
     * changeMainTabPage must not run before these are assigned.
     */
    private lateinit var tabHome: QMUITabSegment.Tab
    private lateinit var tabData: QMUITabSegment.Tab
    private lateinit var tabMine: QMUITabSegment.Tab

    //当前缩小Top隐藏顶部的某个顶部View页面的index
    private var curTopHideIndex = 2

    /**
     * Set from MsgUpdateNewNotify events and shown by checkNotifyNewRedPoint; each flag covers one
     * role's page.
     */
    private var newNotifyForDriver = false
    private var newNotifyForSchedule = false

    override fun registerPresenter(): Class<MainPresenter> {
        return MainPresenter::class.java
    }

    override fun initView() {
        super.initView()

        findViewById<QMUITabSegment>(R.id.mainTabSegment).setDefaultNormalColor(ResourcesCompat.getColor(resources, R.color.tab_normal, null))
        findViewById<QMUITabSegment>(R.id.mainTabSegment).setDefaultSelectedColor(ResourcesCompat.getColor(resources, R.color.tab_select, null))
        // Tab text size is 14dp converted to pixels for this display.
        findViewById<QMUITabSegment>(R.id.mainTabSegment).setTabTextSize(QMUIDisplayHelper.dp2px(this, 14))

        findViewById<QMUITabSegment>(R.id.mainTabSegment).setOnTabClickListener(object : QMUITabSegment.OnTabClickListener {
            override fun onTabClick(index: Int) {
                checkTopLyShowOrHide(index)
            }
        })

        // Every tab icon is bounded to a 22dp square, both normal and focused. The !! throws if a
        // drawable resource cannot be loaded.
        val tabHomeDrawableNormal = ContextCompat.getDrawable(this, R.drawable.tab_driver_normal)!!
        tabHomeDrawableNormal.setBounds(0, 0, QMUIDisplayHelper.dp2px(this, 22), QMUIDisplayHelper.dp2px(this, 22))

        val tabHomeDrawableFocus = ContextCompat.getDrawable(this, R.drawable.tab_driver_focus)!!
        tabHomeDrawableFocus.setBounds(0, 0, QMUIDisplayHelper.dp2px(this, 22), QMUIDisplayHelper.dp2px(this, 22))

        val tabMsgDrawableNormal = ContextCompat.getDrawable(this, R.drawable.tab_schedule_normal)!!
        tabMsgDrawableNormal.setBounds(0, 0, QMUIDisplayHelper.dp2px(this, 22), QMUIDisplayHelper.dp2px(this, 22))

        val tabMsgDrawableFocus = ContextCompat.getDrawable(this, R.drawable.tab_schedule_focus)!!
        tabMsgDrawableFocus.setBounds(0, 0, QMUIDisplayHelper.dp2px(this, 22), QMUIDisplayHelper.dp2px(this, 22))

        val tabWorkingDrawableNormal = ContextCompat.getDrawable(this, R.drawable.tab_mine_normal)!!
        tabWorkingDrawableNormal.setBounds(0, 0, QMUIDisplayHelper.dp2px(this, 22), QMUIDisplayHelper.dp2px(this, 22))

        val tabWorkingDrawableFocus = ContextCompat.getDrawable(this, R.drawable.tab_mine_focus)!!
        tabWorkingDrawableFocus.setBounds(0, 0, QMUIDisplayHelper.dp2px(this, 22), QMUIDisplayHelper.dp2px(this, 22))

        tabHome = QMUITabSegment.Tab(tabHomeDrawableNormal, tabHomeDrawableFocus, "司机", false, false)
        tabData = QMUITabSegment.Tab(tabMsgDrawableNormal, tabMsgDrawableFocus, "调度", false, false)
        tabMine = QMUITabSegment.Tab(tabWorkingDrawableNormal, tabWorkingDrawableFocus, "我的", false, false)

        // Starts in the -1 layout with only the mine page. A role-based layout replaces it once a
        // MsgChangeServer event arrives.
        changeMainTabPage(-1)

        // The top bar starts visible. checkTopLyShowOrHide(0) inside changeMainTabPage(-1) then
        // hides it, because page 0 is the mine page in that layout.
        findViewById<LinearLayout>(R.id.topLy).visibility = View.VISIBLE

        val changeRoleRy = findViewById<QMUIRoundRelativeLayout>(R.id.changeRoleRy)
        changeRoleRy.singleClick(500) {
            CommonFun.showServiceRoleChangeDialog(this@MainActivity, false)
        }

        findViewById<QMUIRoundFrameLayout>(R.id.shareRFy).singleClick(500) {
            StephenToolUtils.startActivityNoFinish(this@MainActivity, SalePosterActivity::class.java)
        }

        findViewById<QMUIRoundRelativeLayout>(R.id.notifyRFy).singleClick(500) {
            StephenToolUtils.startActivityNoFinish(this@MainActivity, MessageNotifyActivity::class.java)
        }
    }

    override fun getLayoutId() = R.layout.activity_main

    override fun initData() {
        super.initData()

        // A Handler with no looper argument runs on this thread's looper, so delayInitData runs on
        // the main thread one second after initData. MsgChangeServer also calls it again.
        Handler().postDelayed(object :Runnable{
            override fun run() {
                (getApplication() as MainApplication).delayInitData(this@MainActivity)
            }
        },1000)

        // A launch from a notification carries the push payload in the PushParamVal extra. Without
        // one, receiveFromPush does nothing beyond logging.
        receiveFromPush(false, intent?.getStringExtra("PushParamKey"), intent?.getStringExtra("PushParamVal"))
    }

    override fun refreshCurServiceRole(loginRegisterBean: LoginRegisterBean) {
        // The label shows the company short name of the given login info.
        findViewById<TextView>(R.id.curRoleShowT).text = "当前单位：" + loginRegisterBean.companyShortName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded, whatever its resultCode, and CommonFun decides whether it is
        // a scan result.
        CommonFun.parseScanQrResultOp(this, requestCode, data)
    }

    /**
     * 根据角色设置页面
     */
    private fun changeMainTabPage(tabIndex: Int) {
        // Stores the layout choice: -1 for mine only, 1 for driver, 2 for schedule, 0 for all
        // three.
        Hawk.put("keyCurUserRole", tabIndex)
        //先移除旧的Adapter,再替换页面列表
        findViewById<ViewPager>(R.id.mainViewPager)?.adapter = null
        // In each branch curTopHideIndex is set to the position of MainMineFragment, the last
        // page. For example, branch 2 gives [schedule, mine], so the index is 1.
        when (tabIndex) {
            1 -> {
                curTopHideIndex = 1
                mainFragments = mutableListOf(MainDriverFragment(), MainMineFragment())
                findViewById<QMUITabSegment>(R.id.mainTabSegment).reset()
                findViewById<QMUITabSegment>(R.id.mainTabSegment).addTab(tabHome).addTab(tabMine)
                findViewById<QMUITabSegment>(R.id.mainTabSegment).notifyDataChanged()

            }
            2 -> {
                curTopHideIndex = 1
                mainFragments = mutableListOf(MainScheduleFragment(), MainMineFragment())
                findViewById<QMUITabSegment>(R.id.mainTabSegment).reset()
                findViewById<QMUITabSegment>(R.id.mainTabSegment).addTab(tabData).addTab(tabMine)
                findViewById<QMUITabSegment>(R.id.mainTabSegment).notifyDataChanged()
            }
            -1 -> {
                curTopHideIndex = 0
                mainFragments = mutableListOf(MainMineFragment())
                findViewById<QMUITabSegment>(R.id.mainTabSegment).reset()
                findViewById<QMUITabSegment>(R.id.mainTabSegment).addTab(tabMine)
                findViewById<QMUITabSegment>(R.id.mainTabSegment).notifyDataChanged()
            }
            else -> {
                curTopHideIndex = 2
                mainFragments = mutableListOf(MainDriverFragment(), MainScheduleFragment(), MainMineFragment())
                findViewById<QMUITabSegment>(R.id.mainTabSegment).reset()
                findViewById<QMUITabSegment>(R.id.mainTabSegment).addTab(tabHome).addTab(tabData).addTab(tabMine)
                findViewById<QMUITabSegment>(R.id.mainTabSegment).notifyDataChanged()
            }
        }

        //先移除旧的页面监听,每次只保留一个
        findViewById<ViewPager>(R.id.mainViewPager)?.clearOnPageChangeListeners()
        // Only one page listener stays attached, because repeated role changes would otherwise
        // stack duplicate callbacks.
        findViewById<ViewPager>(R.id.mainViewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Each page switch refreshes the top bar for the new page and runs the push
            // registration check again.
            override fun onPageSelected(position: Int) {
                checkTopLyShowOrHide(position)
                CommonFun.checkPushRegIdReport(this@MainActivity)
            }

        })

        findViewById<ViewPager>(R.id.mainViewPager)?.apply {
            pagerAdapter = object : FragmentStatePagerAdapter(supportFragmentManager) {
                // getItem and getCount read the mainFragments property live, not a captured list.
                // This is why the old adapter is detached before the list is swapped.
                override fun getItem(position: Int) = mainFragments[position]
                override fun getCount(): Int = mainFragments.size
            }

            adapter = pagerAdapter
        }

        // The limit equals the page count, so every page stays alive while off screen.
        findViewById<ViewPager>(R.id.mainViewPager)?.offscreenPageLimit = mainFragments.size

        findViewById<QMUITabSegment>(R.id.mainTabSegment).setupWithViewPager(findViewById<ViewPager>(R.id.mainViewPager), false)

        // Selecting tab 0 and checking page 0 directly makes the top bar and red point match the
        // first page without waiting for a page change.
        findViewById<QMUITabSegment>(R.id.mainTabSegment).selectTab(0)
        checkTopLyShowOrHide(0)
    }

    private fun checkTopLyShowOrHide(curSelectPage: Int) {
        // Example: in the three-page layout curTopHideIndex is 2. Selecting page 2, the mine page,
        // hides the bar, while pages 0 and 1 show it.
        findViewById<LinearLayout>(R.id.topLy)?.visibility = if (curSelectPage == curTopHideIndex) View.GONE else View.VISIBLE
        if (curSelectPage != curTopHideIndex) {
            // This runs only for pages other than the mine page, so any page that is not
            // MainDriverFragment is treated as the schedule page. curSelectPage must be below
            // mainFragments.size.
            checkNotifyNewRedPoint(mainFragments[curSelectPage] is MainDriverFragment) //司机页 or 调度页
        }
    }

    private fun checkNotifyNewRedPoint(isDriver: Boolean) {
        if (isDriver) {
            // A single red-point view is shared by both roles; its visibility follows the flag for
            // the role currently shown.
            findViewById<View>(R.id.msgRedPointV).visibility = if (newNotifyForDriver) View.VISIBLE else View.GONE
        } else {
            findViewById<View>(R.id.msgRedPointV).visibility = if (newNotifyForSchedule) View.VISIBLE else View.GONE
        }
    }

    override fun needExitActivity(): Boolean = true

    override fun useEventBus(): Boolean = true

    /**
     * 接收推送信息跳转页面
     * 目前在MainActivity中接收，统一Push摆分支处理
     */
    fun receiveFromPush(isRunning: Boolean, pushAction: String?, pushParam: String?) {
        System.out.println("===com.stephen.push====接收统一操作的Push参数=====pushAction===>" + pushAction + "======pushParam====>" + pushParam)

        // Only pushParam decides whether anything happens, and pushAction is only logged. A
        // non-empty payload is parsed as EntityPushInfo and passed to CommonFun together with the
        // raw string.
        if (!TextUtils.isEmpty(pushParam)) {
            val pushInfo = JsonUtil.fromJson(pushParam, EntityPushInfo::class.java) as EntityPushInfo
            CommonFun.checkJumpToPushOrMsgPage(this, pushInfo, pushParam)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpMsgEvent(msgEvent: MsgOperationEvent) {
        when (msgEvent.flag) {
            MsgOperationEvent.MsgExitToLoginPage -> { //RefuseLogout
                if (msgEvent.param0 != null) {
                    // The hint is shown only when param0 is present, and it must be a String.
                    // Login info is cleared and the screen exits in both cases.
                    StephenToolUtils.showLongHintInfo(this@MainActivity, msgEvent.param0 as String)
                }
                CommonFun.clearLoginInfoAndExit(this@MainActivity)
            }
            MsgOperationEvent.MsgChangeServer -> { //RefreshLoginInfo
                // param0 must be a LoginRegisterBean; the cast throws otherwise.
                val refreshLoginInfo = msgEvent.param0 as LoginRegisterBean
                refreshCurServiceRole(refreshLoginInfo)

                //通过角色选择Main页面Tab导航
                if (refreshLoginInfo.isDriverPower == 1 && refreshLoginInfo.isDispatcherPower != 1) {
                    changeMainTabPage(1) //司机
                } else if (refreshLoginInfo.isDriverPower != 1 && refreshLoginInfo.isDispatcherPower == 1) {
                    changeMainTabPage(2) //调度
                } else {
                    // Both powers set, or neither, give 0, which takes the else branch with all
                    // three tabs. For example, isDriverPower=1 and isDispatcherPower=1 gives 0.
                    changeMainTabPage(0)
                }

                //关闭当前WS，按新的登录信息重新连接
                JWebSocketTool.getInstance().closeWebSocket()
                // The new connection uses the token stored under keyLoginInfo, not the event's
                // bean. If nothing is stored, the socket stays closed after closeWebSocket.
                Hawk.get<LoginRegisterBean>("keyLoginInfo")?.apply {
                    JWebSocketTool.getInstance().startWebSocket(this@MainActivity, "?token=" + token, JsonUtil.toJson(WsReqBaseBean("isOnline", "ok")))
                }

                //再重新调用一次推送接口，将 设备推送id 传给服务端
                CommonFun.reportPushRegIdOk = false
                CommonFun.checkPushRegIdReport(this@MainActivity)

                p?.initGetSysConfigData()

                //选定服务商后开启位置上报服务
                (application as MainApplication).delayInitData(this@MainActivity)
            }

            MsgOperationEvent.MsgWsEventPushMessage -> { //MsgWsEventPushMessage
                System.out.println("==========MsgWsEventPushMessage========>" + msgEvent.param1)

                // Only a String in param1 is handled; any other payload is ignored.
                if (msgEvent.param1 != null && msgEvent.param1 is String) {
                    val orderMsgStr = msgEvent.param1 as String
                    val pushOrderEntity = JsonUtil.fromJson(orderMsgStr, EntityPushInfo::class.java) as EntityPushInfo

                    //播放司机任务语音推送
                    (applicationContext as MainApplication)?.playFlyTtsVoice(pushOrderEntity.voiceInfo)

                    // The voice has already played at this point. Only opening the page is skipped
                    // when PushOrderActivity is on top, and only type 1 payloads are passed to
                    // disposePushMsg.
                    if (StephenToolUtils.isTopActivity(this@MainActivity, PushOrderActivity::class.java.name)) {
                        println("====================>有推送订单页面正在显示,跳过打开界面")
                    } else {
                        if (pushOrderEntity.type == 1) { //司机任务
                            CommonFun.disposePushMsg(this@MainActivity, orderMsgStr, true)
                        }
                    }
                }
            }
            MsgOperationEvent.MsgUpdateNewNotify -> { //MsgNewNotify
                // param0 chooses the role (true for driver) and param1 is the new flag value. Both
                // must be Booleans, or the event is ignored.
                if (msgEvent.param0 is Boolean && msgEvent.param1 is Boolean) {
                    val isDriver = msgEvent.param0 as Boolean //为true的时候，传的是否有司机新通知
                    if (isDriver) {
                        newNotifyForDriver = msgEvent.param1 as Boolean
                    } else {
                        newNotifyForSchedule = msgEvent.param1 as Boolean
                    }
                    // The red point is refreshed at once for the page showing, so it keeps to that
                    // page's role.
                    checkTopLyShowOrHide(findViewById<ViewPager>(R.id.mainViewPager).currentItem)
                }
            }
        }
    }
}
