/*
 * Shared helpers for login state, the service-provider switch dialog, QR scan results, push
 * registration and push routing. Login data lives in Hawk under "keyLoginInfo" and "keyLoginList".
 * Network calls run as suspend blocks inside ApiRequestMethod.executeRequest and await RxHttp
 * parsers. A push arrives through disposePushMsg, which either hands it to a running MainActivity
 * or starts MainActivity with the JSON as an extra. checkJumpToPushOrMsgPage routes an
 * EntityPushInfo by type and msgType, and uses curShowPushForJson to skip a duplicate popup.
 * reportPushRegIdOk is set by checkPushRegIdReport and cleared by clearLoginInfoAndExit, so each
 * new login reports the push id again.
 */
package com.pelbevia.customtraffic.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.lxj.xpopup.XPopup
import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.MainApplication
import com.pelbevia.customtraffic.MyGpsService
import com.pelbevia.customtraffic.api.ApiRequestMethod
import com.pelbevia.customtraffic.api.ResponseParser
import com.pelbevia.customtraffic.bean.EmptyResultBean
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.bean.OrderDetailsBean
import com.pelbevia.customtraffic.entity.EntityPushInfo
import com.pelbevia.customtraffic.ui.view.act.LoginRegActivity
import com.pelbevia.customtraffic.ui.view.act.MainActivity
import com.pelbevia.customtraffic.ui.view.act.MessageDetailsActivity
import com.pelbevia.customtraffic.ui.view.act.NewOrderActivity
import com.pelbevia.customtraffic.ui.view.act.OrderDetailsActivity
import com.pelbevia.customtraffic.ui.view.act.PushOrderActivity
import com.pelbevia.customtraffic.widget.CenterPopupForUIView
import com.evvitix.stephen.push.StephenPushUtils
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

//整个app用到的比较多的一些通用方法集合(object形式无需实例化,类似JAVA中的static)
object CommonFun {
    //标识推送标识是否已上报成功
    var reportPushRegIdOk: Boolean = false

    //服务角色切换弹框公用代码提取
    fun showServiceRoleChangeDialog(
        activity: Activity,
        isMustSelect: Boolean,//是否强制选择,true:不能点空白或返回关闭弹框,false:可以点击空白或返回关闭弹框
        tmpLoginRegisterBeanList: ArrayList<LoginRegisterBean>? = null,//如果传递了列表数据就直接弹框,否则就调接口获取后返回处理
    ) {
        // A null or empty list means the provider list is fetched from the server first. A
        // non-empty list skips the request and goes straight to the dialog.
        if (tmpLoginRegisterBeanList.isNullOrEmpty()) {
            ApiRequestMethod.executeRequest(
                activity,
                {
                    // This is a GET with an empty parameter map. await suspends inside the block
                    // that executeRequest runs.
                    val loginList: ArrayList<LoginRegisterBean>? =
                        RxHttp.get("/v2/driver/getOrgList")
                            .addAll(mutableMapOf<String, String>())
                            .toParser(object : ResponseParser<ArrayList<LoginRegisterBean>>() {})
                            .await()
                    // The dialog needs at least two providers. A null list, or one with 0 or 1
                    // entries, shows the "no other provider" hint instead. For example, a size of
                    // 1 takes the else branch.
                    if (loginList != null && loginList.size > 1) {
                        //保存服务商列表数据
                        Hawk.put("keyLoginList", loginList)
                        // When isMustSelect is true, both dismiss flags become false, so the user
                        // can close the popup only by making a choice inside it.
                        XPopup.Builder(activity).dismissOnTouchOutside(!isMustSelect)
                            .dismissOnBackPressed(!isMustSelect)
                            .asCustom(CenterPopupForUIView(activity, 0)).show()
                    } else {
                        StephenToolUtils.showShortHintInfo(
                            activity,
                            "暂无其他服务商可供切换"
                        )
                    }
                }
            )

        } else {
            // The same popup as the fetched branch is built here, with no network call.
            XPopup.Builder(activity).dismissOnTouchOutside(!isMustSelect)
                .dismissOnBackPressed(!isMustSelect)
                .asCustom(CenterPopupForUIView(activity, 0))
                .show()
        }
    }


    //根据Hawk本地字段判断是否是已登录用户,true:已登录,false:未登录
    fun isLogin(): Boolean = Hawk.get<Any>("keyLoginInfo") != null

    /**
     * 清除登录标识信息并退出当前页面
     * @param context
     * @param isClear:true:清除本地数据,false:不清除
     */
    fun clearLoginInfoAndExit(context: Context, isClear: Boolean = true) {
        // When isClear is false, the stored login data is kept, but the flag reset, service
        // shutdown and jump to the login page still happen.
        if (isClear) {
            Hawk.delete("keyLoginList")
            Hawk.delete("keyLoginInfo")
        }
        // Clearing this lets checkPushRegIdReport report the push id again after the next login.
        reportPushRegIdOk = false
        //关闭GPS服务
        try {
            // Any exception from stopService is swallowed, so logout always goes on to close the
            // socket and open the login page.
            context.stopService(Intent(context, MyGpsService::class.java))
        } catch (e: Exception) {
        }
        //关闭websocket监听服务
        JWebSocketTool.getInstance().closeWebSocket()
        // The login page opens last, after the GPS service and the websocket are torn down, and
        // the current page is finished.
        StephenToolUtils.startActivityAndClearTopFinish(context, LoginRegActivity::class.java)
    }

    //更新保存用户信息
    fun updateLoginUserInfo(loginRegisterInfo: LoginRegisterBean, isOnlyBalance: Boolean = false) {
        // The stored copy decides between a partial merge and a plain save.
        val tmpLoginInfo: LoginRegisterBean? = Hawk.get("keyLoginInfo")
        if (tmpLoginInfo != null) {
            //仅更新余额信息
            if (isOnlyBalance) {
                // Only rechargeBalance is copied into the stored object. Every other field of the
                // argument is ignored in this mode.
                tmpLoginInfo.rechargeBalance = loginRegisterInfo.rechargeBalance
                Hawk.put("keyLoginInfo", tmpLoginInfo)
            } else {
                // This is a full replace, but token and the two power flags are copied from the
                // stored copy into the argument before it is saved. The argument object itself is
                // changed.
                loginRegisterInfo.token = tmpLoginInfo.token
                loginRegisterInfo.isDispatcherPower = tmpLoginInfo.isDispatcherPower
                loginRegisterInfo.isDriverPower = tmpLoginInfo.isDriverPower
                Hawk.put("keyLoginInfo", loginRegisterInfo)
            }
        } else {
            // With nothing stored, the argument is saved as is, including its own token and flags.
            Hawk.put("keyLoginInfo", loginRegisterInfo)
        }
    }

    //处理扫码结果
    fun parseScanQrResultOp(activity: Activity, requestCode: Int, data: Intent?) {
        // Any other request code is ignored without a hint.
        if (requestCode == ConfigManage.reqScanQrCode) {
            if (data != null && data.extras != null) {
                // The !! cannot fail, because extras was checked for null just above.
                val bundle: Bundle = data.extras!!
                // result_type 1 is handled as a successful scan. 2 and every other value only show
                // a hint.
                when (bundle.getInt("result_type")) {
                    1 -> {
                        // An unset flag defaults to 0, which selects the driver endpoint. Any
                        // non-zero value selects the dispatcher endpoint.
                        val scanQrRoleType = Hawk.get("scanQrFlag", 0)
                        val isInDriverUI = (scanQrRoleType == 0)
                        // An unset id defaults to -1. Only a positive id is sent, so both 0 and -1
                        // leave dispatcherId out.
                        val scanDispatcherId = Hawk.get("scanQrDispatcherId", -1)
                        val scanResult = bundle.getString("result_string")
                        ApiRequestMethod.executeRequest(
                            activity,
                            {
                                // The dispatcher URL is the default, and it is replaced only in
                                // the driver UI.
                                var reqUrl = "/v2/dispatcherOrder/scanDispatcherCheckTicket"
                                if (isInDriverUI) {
                                    reqUrl = "/v2/driverOrder/scanDriverCheckTicket"
                                }
                                //平台商id大于0时才带上dispatcherId参数
                                val reqParams: Map<String, String?> = if (scanDispatcherId > 0) {
                                    // For example, a stored id of 7 sends checkTicketNo=<scan> and
                                    // dispatcherId="7".
                                    mutableMapOf<String, String?>(
                                        "checkTicketNo" to scanResult,
                                        "dispatcherId" to scanDispatcherId.toString()
                                    )
                                } else {
                                    mutableMapOf<String, String?>(
                                        "checkTicketNo" to scanResult
                                    )
                                }
                                // The ticket is checked with a form POST, and the response is
                                // parsed as the order it belongs to.
                                val orderDetails: OrderDetailsBean? =
                                    RxHttp.postForm(reqUrl)
                                        .addAll(reqParams)
                                        .toParser(object : ResponseParser<OrderDetailsBean>() {})
                                        .await()
                                // The details page opens even when the response body is null. It
                                // then gets -1 for both ids.
                                val bundleV2 = Bundle()
                                //取不到时传递默认值-1
                                bundleV2.putInt(Constant.paramBase, orderDetails?.orderId ?: -1)
                                bundleV2.putInt(
                                    Constant.paramIndex,
                                    orderDetails?.dispatcherId ?: -1
                                )
                                // The details page (not the reject page), the same as in the push branches.
                                bundleV2.putInt(Constant.paramFlag, OrderDetailsActivity.OrderDetailsType.TypeDetails)
                                // startActivityNoFinish leaves the scanning caller on the back
                                // stack.
                                StephenToolUtils.startActivityNoFinish(
                                    activity,
                                    OrderDetailsActivity::class.java,
                                    bundleV2
                                )
                            }
                        )
                    }
                    2 -> {
                        StephenToolUtils.showLongHintInfo(activity, "扫描二维码失败")
                    }
                    else -> {
                        StephenToolUtils.showLongHintInfo(activity, "扫描二维码异常")
                    }
                }
            } else {
                // Reached when data is null or carries no extras.
                StephenToolUtils.showLongHintInfo(activity, "未扫描到二维码")
            }
        }
    }

    //检测推送标识更新(登录或进入App时调用)
    fun checkPushRegIdReport(activity: Activity) {
        // Reporting happens only while logged in and not yet successful, so repeated calls after
        // one success send nothing.
        if (!reportPushRegIdOk && isLogin()) {
            ApiRequestMethod.executeRequest(
                activity,
                {
                    //将推送SDK类型转换为接口所需的pushType
                    var pushType = when (StephenPushUtils.getInstance().stephenPushType) {
                        1 -> {
                            1
                        }
                        2 -> {
                            2
                        }
                        3 -> {
                            3
                        }
                        4 -> {
                            5
                        }
                        5 -> {
                            6
                        }
                        6 -> {
                            4
                        }
                        //-1表示未知推送类型
                        else -> {
                            -1
                        }
                    }
                    // The token or registration id is sent together with the mapped type.
                    val params = mutableMapOf<String, String>(
                        "pushType" to pushType.toString(),
                        "pushIdenti" to StephenPushUtils.getInstance().stephenPushTokenOrRegId
                    )
                    // The body is parsed only to confirm success and is then dropped. A failure
                    // throws, which is why the flag line below is skipped.
                    RxHttp.postForm("/v2/driver/pushIdenti/update")
                        .addAll(params)
                        .toParser(object : ResponseParser<EmptyResultBean>() {})
                        .await()
                    // The flag is set only after the update call returns without error. onError
                    // resets it to false, so the next checkPushRegIdReport call retries.
                    reportPushRegIdOk = true
                    println("===================>推送标识更新成功!")
                },
                null,
                onError = {
                    reportPushRegIdOk = false
                    println("===================>推送标识更新失败!${it.message}")
                }
            )

        }
    }

    /**
     * 检测推送跳转方式处理(打开的页面根据type参数决定)
     * @param activity
     * @param item :pushJson 数据
     * @param pushJsonStr :pushJson 数据
     */
    fun checkJumpToPushOrMsgPage(
        activity: Activity,
        item: EntityPushInfo,
        pushJsonStr: String?
    ) {
        // Only type 1 takes the popup path. Any other value, including null, opens message
        // details.
        val isShow = when (item.type) {
            //type=1:弹框样式，直接打开指定的页面
            1 -> {
                true
            }
            //其他type:背景样式,进入消息详情
            else -> {
                false
            }
        }
        //进入消息详情界面
        if (!isShow) {
            //存储消息对象(用于消息详情页面使用)
            Hawk.put("keyReadMsgInfo", item)
            // The Hawk write comes before the start, so the details page can read the stored item.
            StephenToolUtils.startActivityNoFinish(activity, MessageDetailsActivity::class.java)
        } else {
            //用于判断是否有重复的推送通知弹框显示(如有就无需处理)
            if (!TextUtils.isEmpty(pushJsonStr) && !TextUtils.isEmpty(curShowPushForJson) && pushJsonStr == curShowPushForJson) {
                //如果已经显示了推送通知界面则不再显示
                if (StephenToolUtils.isTopActivity(
                        activity,
                        PushOrderActivity::class.java.name
                    )
                ) {
                    // The early return needs both an identical JSON and PushOrderActivity on top.
                    // The same JSON with another page on top still reopens it.
                    println("====================>当前推送订单页面正在显示,跳过打开界面")
                    return
                }
            }
            //msgType：11收到派单 12:司机履约退单 13分派给司机接单 14:已上车核票 15新订单提醒
            when (item.msgType) {
                // msgType 11 opens the dispatcher popup directly, with no request. A null msgId or
                // comId is passed as -1.
                11 -> {
                    val bundle = Bundle()
                    bundle.putInt(Constant.paramFlag, PushOrderActivity.PushOrderType.TypeScheduler)//标识为平台商UI
                    bundle.putInt(Constant.paramBase, item.msgId ?: -1)
                    bundle.putInt(Constant.paramIndex, item.comId ?: -1)
                    StephenToolUtils.startActivityNoFinish(
                        activity,
                        PushOrderActivity::class.java,
                        bundle
                    )
                }
                // msgType 12 fetches the refunded order and opens NewOrderActivity without a
                // paramFlag.
                12 -> {
                    //跳转到新订单页面展示
                    ApiRequestMethod.executeRequest(
                        activity,
                        {
                            // Null ids are sent as the string "-1", for example msgId="-1".
                            val params = mutableMapOf<String, String>(
                                "msgId" to (item.msgId ?: -1).toString(),
                                "comId" to (item.comId ?: -1).toString()
                            )
                            //取不到时传递默认值-1
                            val orderDetails: OrderDetailsBean? =
                                RxHttp.get("/v2/pushmsg/driverRefundOrderPopupMsg12")
                                    .addAll(params)
                                    .toParser(object : ResponseParser<OrderDetailsBean>() {})
                                    .await()
                            val bundleV2 = Bundle()
                            // A null response opens the page with orderId -1 and dispatcherId -1.
                            bundleV2.putInt(Constant.paramBase, orderDetails?.orderId ?: -1)
                            bundleV2.putInt(
                                Constant.paramIndex,
                                orderDetails?.dispatcherId ?: -1
                            )

                            StephenToolUtils.startActivityNoFinish(
                                activity,
                                NewOrderActivity::class.java,
                                bundleV2
                            )
                        }
                    )
                }
                // msgType 13 differs from 14 only in the endpoint. Both open the order details
                // page.
                13 -> {
                    //跳转到订单详情页面展示
                    ApiRequestMethod.executeRequest(
                        activity,
                        {
                            val params = mutableMapOf<String, String>(
                                "msgId" to (item.msgId ?: -1).toString(),
                                "comId" to (item.comId ?: -1).toString()
                            )
                            //取不到时传递默认值-1
                            val orderDetails: OrderDetailsBean? =
                                RxHttp.get("/v2/pushmsg/distributeOrderPopupMsg13")
                                    .addAll(params)
                                    .toParser(object : ResponseParser<OrderDetailsBean>() {})
                                    .await()
                            val bundleV2 = Bundle()
                            bundleV2.putInt(Constant.paramBase, orderDetails?.orderId ?: -1)
                            bundleV2.putInt(
                                Constant.paramIndex,
                                orderDetails?.dispatcherId ?: -1
                            )
                            //标识为司机UI(司机推送消息订单结果界面)
                            bundleV2.putInt(Constant.paramFlag, OrderDetailsActivity.OrderDetailsType.TypeDetails)
                            StephenToolUtils.startActivityNoFinish(
                                activity,
                                OrderDetailsActivity::class.java,
                                bundleV2
                            )
                        }
                    )
                }
                // msgType 14 uses the check-ticket endpoint, and the rest of the flow matches 13.
                14 -> {
                    //跳转到订单详情页面展示
                    ApiRequestMethod.executeRequest(
                        activity,
                        {
                            val params = mutableMapOf<String, String>(
                                "msgId" to (item.msgId ?: -1).toString(),
                                "comId" to (item.comId ?: -1).toString()
                            )
                            //取不到时传递默认值-1
                            val orderDetails: OrderDetailsBean? =
                                RxHttp.get("/v2/pushmsg/checkOrderPopupMsg14")
                                    .addAll(params)
                                    .toParser(object : ResponseParser<OrderDetailsBean>() {})
                                    .await()
                            val bundleV2 = Bundle()
                            bundleV2.putInt(Constant.paramBase, orderDetails?.orderId ?: -1)
                            bundleV2.putInt(
                                Constant.paramIndex,
                                orderDetails?.dispatcherId ?: -1
                            )
                            //标识为司机UI(司机推送消息订单结果界面)
                            bundleV2.putInt(Constant.paramFlag, OrderDetailsActivity.OrderDetailsType.TypeDetails)

                            StephenToolUtils.startActivityNoFinish(
                                activity,
                                OrderDetailsActivity::class.java,
                                bundleV2
                            )
                        }
                    )
                }
                // msgType 15 matches 11 but sets the driver flag.
                15 -> {//新订单提醒订单
                    val bundle = Bundle()
                    bundle.putInt(Constant.paramFlag, PushOrderActivity.PushOrderType.TypeDriver)//标识为司机UI
                    bundle.putInt(Constant.paramBase, item.msgId ?: -1)
                    bundle.putInt(Constant.paramIndex, item.comId ?: -1)

                    StephenToolUtils.startActivityNoFinish(
                        activity,
                        PushOrderActivity::class.java,
                        bundle
                    )
                }
                else -> {
                    // Any unknown msgType, including null, shows an error hint and opens nothing.
                    StephenToolUtils.showShortHintInfo(activity, "数据标识错误,无法跳转")
                }
            }
        }
    }

    //处理推送消息(需区别app是否在运行)
    fun disposePushMsg(context: Context?, pushJsonStr: String?, isSavePushJson: Boolean) {
        // The raw JSON is logged before validation, even when it is null.
        println("===================>disposePushMsg:${pushJsonStr}")
        // A null context or an empty or null JSON does nothing.
        if (context != null && !TextUtils.isEmpty(pushJsonStr)) {
            //判断App是否在运行
            if (isAppRunning(context)) {
                //用于判断是否有重复的推送通知弹框显示(如有就无需处理)
                if (isSavePushJson) {
                    // The JSON is recorded before the handoff, so the duplicate check in
                    // checkJumpToPushOrMsgPage can compare against it.
                    CommonFun.curShowPushForJson = pushJsonStr
                }
                //App在运行时交给主界面处理推送,否则启动App的主界面
                val activity =
                    ((context.applicationContext) as MainApplication).activity
                // The running MainActivity handles the push, whichever activity is on top.
                if (activity is MainActivity) {
                    // When the application's stored activity is not a MainActivity, nothing
                    // further is done with the push in this branch.
                    activity.receiveFromPush(true, null, pushJsonStr)
                }
            } else {
                // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
                // Activity.
                val intent = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The JSON is passed under "PushParamVal" for MainActivity to read.
                intent.putExtra("PushParamVal", pushJsonStr)
                context.startActivity(intent)
            }
        }
    }

    //判断App是否在运行
    fun isAppRunning(context: Context): Boolean {
        // The package name is fixed here, so a package rename means this string must change as
        // well.
        return StephenPushUtils.getInstance().isAppRunning(context, "com.pelbevia.customtraffic")
    }


    //用于判断是否有重复的推送通知弹框显示(如有就无需处理)
    var curShowPushForJson: String? = null

}
