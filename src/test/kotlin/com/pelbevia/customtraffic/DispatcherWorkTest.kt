/*
 * Drives the dispatcher's screens end to end under Robolectric against StubServer, with a fresh
 * login as phone 13800000002 before every test. Each test taps through the UI, then checks both
 * what the screen shows and what the server recorded, read back through api() with the saved
 * login's token. Helpers name the recurring steps: top() asserts the foreground activity, wheel()
 * picks from a popup picker, openForPlan() starts a plan's edit screen directly and tapDay()
 * touches a calendar cell by position. Steps that wait on the app's real-time timers go through
 * later(), and tearDown() drops EventBus subscribers left over from the test.
 */
package com.pelbevia.customtraffic

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.github.iielse.switchbutton.SwitchView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.api.Url
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.ui.view.act.*
import com.pelbevia.customtraffic.utils.ConfigManage
import com.scwang.smart.refresh.layout.api.RefreshLayout
import device.Device
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.StephenToolUtils
import okhttp3.FormBody
import org.greenrobot.eventbus.EventBus
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/** The dispatcher's work (J11-J14, J19-J25): dashboard, departure plans and their changes, new and pushed orders. */
@RunWith(RobolectricTestRunner::class)
class DispatcherWorkTest {
    private val d = Device()

    @Before
    fun setUp() {
        StubServer.start(); StubServer.reset()
        d.launch()
        d.type("phoneE", "13800000002")
        d.tap("validateT")
        // smsCode is read only after validateT has been tapped, and the !! fails the setup if no
        // code is on record for the phone.
        d.type("validateE", StubServer.smsCode("13800000002")!!)
        d.tap("protocolImgV")
        d.tap("loginRegBtn")
        // Gives the post-login timers their second before any test looks at the screen.
        later()
    }

    /** Screens of earlier tests stay registered on the JVM-wide EventBus (the bases never unregister): drop them. */
    @After
    fun tearDown() {
        // The subscriber keys are copied to a list first, because unregister removes entries from
        // this same map while the keys are being walked.
        val bus = EventBus.getDefault()
        (EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>)
            .keys.toList().forEach { bus.unregister(it) }
    }

    /** Lets the app's one-second Rx timers (real time) fire, then settles. */
    private fun later(): String { Thread.sleep(1200); return d.settle() }

    /**
     * Throws if the view found under the id is not a TextView.
     */
    private fun text(id: String) = (d.find(id) as TextView).text.toString()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * T is reified so the `is T` check works at run time. The screen dump is the failure message.
     */
    private inline fun <reified T> top() = assertTrue(d.screen(), d.topActivity is T)

    /** The server's own answer, asked with the logged-in token. */
    private fun api(path: String, form: Map<String, String>? = null): JsonObject {
        // The token comes from the login saved under keyLoginInfo. Without a form the request is a
        // GET, and with one it is a form POST.
        val b = Request.Builder().url(Url.baseUrl + path).header("token", Hawk.get<LoginRegisterBean>("keyLoginInfo").token!!)
        form?.let { f -> b.post(FormBody.Builder().apply { f.forEach { add(it.key, it.value) } }.build()) }
        val s = OkHttpClient().newCall(b.build()).execute().body!!.string()
        // When code isn't 0, the raw answer becomes the failure message. Only the body object is
        // returned.
        return JsonParser.parseString(s).asJsonObject.let { assertEquals(s, 0, it["code"].asInt); it["body"].asJsonObject }
    }
    private fun plan(id: Int) = api("/v2/dispatcher/getDispatcherInfoById?dispatcherId=$id")
    private fun order(id: Int) = api("/v2/dispatcherOrder/getDispatcherOrderInfoById?orderId=$id")

    /** Starts [cls] for a plan the way PlanManageActivity's operation sheet does. */
    private fun openForPlan(cls: Class<*>, id: Int) {
        StephenToolUtils.startActivityNoFinish(d.topActivity, cls, Bundle().apply {
            // Both paramIndex and paramBase carry the plan id, and paramFlag is 2. The request
            // code is reqChangePlanInfo, so the result comes back to the plan list.
            putInt(Constant.paramIndex, id); putInt(Constant.paramFlag, 2); putInt(Constant.paramBase, id)
        }, ConfigManage.reqChangePlanInfo)
        d.settle()
    }

    /** Taps the day [offset] days from today on the calendar's month grid. */
    private fun tapDay(offset: Long) {
        val mv = (d.find("calendarV") as ViewGroup).getChildAt(0)
        // The grid starts on the Sunday on or before the 1st, because dayOfWeek.value % 7 turns
        // Sunday's 7 into 0. For a month starting on a Wednesday (value 3), the grid starts 3 days
        // earlier.
        val first = LocalDate.now().withDayOfMonth(1).let { it.minusDays(it.dayOfWeek.value % 7L) }
        val i = ChronoUnit.DAYS.between(first, LocalDate.now().plusDays(offset)).toInt()
        // Each cell is width/7 by height/6, and the touch lands in the centre of cell i. In that
        // Wednesday month, the 10th gives i = 9 + 3 = 12: column 5, row 1, so x = 5.5·width/7 and
        // y = 1.5·height/6.
        val x = (i % 7 + 0.5f) * mv.width / 7; val y = (i / 7 + 0.5f) * mv.height / 6
        // A lone ACTION_UP, with down time and event time both 0, is sent straight to the month
        // view as the tap.
        mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
        d.settle()
    }

    private fun plans() { d.tap("planManageLy"); top<PlanManageActivity>() }

    /** Wheel popup: taps [items] in turn (one wheel each), then 确定. */
    private fun wheel(vararg items: String) { items.forEach { d.tap(it) }; d.tap("sureT") }

    @Test
    fun dashboardShowsTodayAndItsEntriesWork() {
        top<MainActivity>()
        // These are the dashboard figures StubServer starts with for this login.
        assertEquals("2", text("toDayNumT")); assertEquals("1", text("checkedNumT"))
        assertEquals("3", text("planMsgNumT")); assertEquals("1", text("orderMsgNumT"))
        d.tap("scanTicketLy"); d.scan("T301000401")
        top<OrderDetailsActivity>()
        assertEquals(1, order(401)["isCheckTicket"].asInt)
        d.back(); d.back() // the first back denies the location request
        // The scan is not reflected yet. The count changes only after the pull-to-refresh below,
        // which shows the server's 3.
        top<MainActivity>(); assertEquals("1", text("checkedNumT"))
        (d.find("mainRefreshLy") as RefreshLayout).autoRefresh(); d.settle()
        assertEquals("3", text("checkedNumT"))
        d.tap("orderListLy"); top<OrderListActivity>()
        // Back returns to the dashboard, so plans() can tap its entry.
        d.back(); plans()
    }

    @Test
    fun plansListByLeaveDateAndStops() {
        plans()
        // The plan list opens on today's date, where only plan XC0830 leaves.
        assertEquals(LocalDate.now().toString(), text("dateT"))
        assertTrue(d.screen().contains("XC0830") && !d.screen().contains("XC-LX"))
        d.tap("dateRy"); top<SelectCalendarActivity>()
        val today = text("curDateT")
        tapDay(-1)
        // Yesterday can't be chosen, so curDateT keeps today's date.
        assertEquals("yesterday is before the pre-sale range", today, text("curDateT"))
        tapDay(1); d.tap("完成")
        top<PlanManageActivity>()
        assertEquals(LocalDate.now().plusDays(1).toString(), text("dateT"))
        // Tomorrow's list shows XC-LX in place of XC0830.
        assertTrue(d.screen().contains("XC-LX") && !d.screen().contains("XC0830"))
        d.tap("startStationRy"); d.tap("城东客运站")
        assertEquals("城东客运站", text("startStationT"))
        // A stop with no plans shows emptyT, and 全部 brings the list back.
        assertTrue(d.screen(), d.find("emptyT").isShown)
        d.tap("startStationRy"); d.tap("全部")
        assertTrue(d.screen().contains("XC-LX"))
    }

    @Test
    fun changePlanTime() {
        plans(); d.tap("operationBtn"); d.tap("改时间")
        top<ChangeDateActivity>()
        assertEquals("08:30", text("dateT"))
        // The two wheels pick hour 09 and minute 45, giving 09:45.
        d.tap("dateRy"); wheel("09", "45")
        assertEquals("09:45", text("dateT"))
        d.tap("submitApplyBtn")
        assertEquals("修改成功", toast()); later()
        top<PlanManageActivity>()
        // After returning, both the server's fastTime and the row's date text must carry the new
        // time.
        assertEquals("09:45", plan(301)["fastTime"].asString)
        assertTrue(d.screen(), text("dateInfoT").endsWith("09:45"))
    }

    @Test
    fun timeFormFollowsClassType() {
        plans()
        openForPlan(ChangeDateActivity::class.java, 302)
        // Plan 302's form shows a send count of 30 and no all-day option.
        assertEquals("开始发班时间", text("startTitleT")); assertEquals("30", text("countE"))
        assertFalse(d.screen().contains("24小时运营"))
        // countJianT lowers the count by one, so 30 becomes the 29 that the server stores as
        // frequencySend. The end wheel sets 20:50.
        d.tap("countJianT"); d.tap("endDateRy"); wheel("20", "50")
        d.tap("submitApplyBtn"); later()
        top<PlanManageActivity>()
        plan(302).let { assertEquals("07:00 20:50 29", "${it["startSendTime"].asString} ${it["endSendTime"].asString} ${it["frequencySend"].asInt}") }
        openForPlan(ChangeDateActivity::class.java, 303)
        // Plan 303's form has no frequency field. It has an all-day switch instead, which starts
        // off.
        assertEquals("开始时间", text("startTitleT")); assertFalse(d.screen().contains("发班频率"))
        val sw = d.find("allDaySwb") as SwitchView
        assertFalse(sw.isOpened); d.tap("allDaySwb"); assertTrue(sw.isOpened)
        d.tap("submitApplyBtn"); later()
        // Turning the switch on is saved as isDay 1, and the run times become 06:00 to 22:00.
        plan(303).let { assertEquals("06:00 22:00 1", "${it["startRunTime"].asString} ${it["endRunTime"].asString} ${it["isDay"].asInt}") }
    }

    @Test
    fun changePlanPrice() {
        // the driver's returned order on tomorrow's plan is rejected: nothing is sold on it any more
        api("/v2/dispatcherOrder/dispatcherReceiveOrder", mapOf("orderId" to "404", "status" to "2", "cancelType" to "2"))
        plans()
        d.tap("operationBtn")
        // While the plan still has sales, its price entry reads as unsupported and has no click
        // listener.
        assertEquals("sold plan", "改票价(暂不支持)", text("btn2T"))
        assertFalse(d.find("btn2T").hasOnClickListeners()); d.tap("cancelT")
        // Tomorrow's plan is picked instead, and there 改票价 opens ChangePriceActivity.
        d.tap("dateRy"); tapDay(1); d.tap("完成")
        d.tap("operationBtn"); d.tap("改票价"); top<ChangePriceActivity>()
        assertEquals("27.0", text("settlePriceT"))
        d.type("priceE", "50"); d.type("percentE", "20")
        // The settle price follows price × (100 − percent) / 100, so 50 and 20 give 40.0.
        assertEquals("40.0", text("settlePriceT"))
        d.tap("submitApplyBtn"); later()
        top<PlanManageActivity>()
        // The server keeps price, driverPrice and subRate as 50.0, 40.0 and 20.0.
        plan(302).let { assertEquals("50.0 40.0 20.0", "${it["price"].asDouble} ${it["driverPrice"].asDouble} ${it["subRate"].asDouble}") }
    }

    @Test
    fun priceAndPercentArithmetic() {
        plans(); openForPlan(ChangePriceActivity::class.java, 301)
        assertEquals("40.5", text("settlePriceT"))
        d.type("priceE", "80"); d.type("percentE", "25")
        assertEquals("60.0", text("settlePriceT"))
        // percentJianT steps 25 down to 24.0, giving 80 × 0.76 = 60.8.
        d.tap("percentJianT"); assertEquals("24.0 60.8", "${text("percentE")} ${text("settlePriceT")}")
        d.type("percentE", "150")
        // A percent over 100 is reset to 100 and a toast says so.
        assertEquals("100", text("percentE")); assertEquals("提成比例超过100%,已重置", toast())
        // percentJiaT stays at 100.0. At 100 percent the settle price is 0.0.
        d.tap("percentJiaT"); assertEquals("100.0 0.0", "${text("percentE")} ${text("settlePriceT")}")
        // Stepping an empty price down gives 0.0, not a negative number.
        d.type("priceE", ""); d.tap("priceJianT"); assertEquals("0.0", text("priceE"))
        // a number begun with its point counts as 0 until a digit follows
        d.type("priceE", "."); d.type("percentE", "."); assertEquals("0.0", text("settlePriceT"))
    }

    @Test
    fun changeRemainingTickets() {
        plans(); d.tap("operationBtn"); d.tap("改余票"); top<ChangeTicketActivity>()
        // The plan starts with 20 remaining tickets, and useNumT ends with the 4 already used.
        assertEquals("20", text("ticketNumE")); assertTrue(text("useNumT").endsWith("4"))
        // Typing 11 and then tapping plus gives the 12 the server holds afterwards.
        d.type("ticketNumE", "11"); d.tap("numJiaT")
        d.tap("submitApplyBtn"); later()
        top<PlanManageActivity>()
        assertEquals(12, plan(301)["remainNum"].asInt)
        assertTrue(d.screen(), text("ticketInfoT").contains("余票12"))
    }

    @Test
    fun switchOwnAndRetailSales() {
        plans(); d.tap("operationBtn"); d.tap("开班/停班"); top<ChangeWorkActivity>()
        // The retail switch starts on. One tap turns it off, which is saved as own 1 and retail 0.
        assertTrue((d.find("saleOtherSwb") as SwitchView).isOpened)
        d.tap("saleOtherSwb"); d.tap("submitApplyBtn"); later()
        top<PlanManageActivity>()
        plan(301).let { assertEquals("1 0", "${it["ownSwitchStatus"].asInt} ${it["retailSwitchStatus"].asInt}") }
        assertEquals("自售开 分销关", text("statusT"))
    }

    @Test
    fun changePlanCarDriverAndGuide() {
        plans(); d.tap("operationBtn"); d.tap("改司机车辆"); top<OrderConfirmActivity>()
        // The form opens with the plan's current car, driver and guide.
        assertEquals("鄂A·D1001 王建国 刘晓", "${text("carNoT")} ${text("driverT")} ${text("carNavT")}")
        d.tap("carNoRy"); wheel("鄂A·D2002")
        d.tap("driverRy"); wheel("陈志强")
        d.tap("carNavRy"); wheel("周婷")
        d.tap("submitEditBtn"); assertEquals("修改成功", toast()); later()
        top<PlanManageActivity>()
        // The picks are saved as car 102, driver 13 and guide 202, and the row's title shows the
        // new driver.
        plan(301).let { assertEquals("102 13 202", "${it["carId"].asInt} ${it["driverId"].asInt} ${it["guideId"].asInt}") }
        assertEquals("XC0830 陈志强", text("titleInfoT"))
    }

    @Test
    fun reviewNewOrderAndRejectWithReason() {
        d.tap("orderListLy"); d.tap("DD20240401"); top<NewOrderActivity>()
        assertEquals("出票成功", text("statusT")); assertEquals("订单金额：90元", text("orderInfo0T"))
        // Only the first passenger shows until showMoreT expands the list.
        assertTrue(d.screen().contains("共2人") && d.screen().contains("张三") && !d.screen().contains("张小梅"))
        d.tap("showMoreT"); assertTrue(d.screen().contains("张小梅"))
        d.tap("orderRejectBtn"); wheel("无车辆安排")
        assertEquals("拒单成功", toast()); later()
        // The chosen reason is saved as cancelType 2, with mgrStatus 2. After the rejection, no
        // accept button is left on screen.
        order(401).let { assertEquals("2 2", "${it["mgrStatus"].asInt} ${it["cancelType"].asInt}") }
        assertEquals("商家取消", text("statusT")); assertFalse(d.screen().contains("orderAcceptBtn"))
    }

    @Test
    fun acceptOrderWithCarAndDriver() {
        d.tap("orderListLy"); d.tap("DD20240401"); d.tap("orderAcceptBtn")
        top<OrderConfirmActivity>()
        // Accepting opens the confirm screen titled 接单, with the order's car already selected.
        assertEquals("接单", text("stephenTitleCenterT")); assertEquals("鄂A·D1001", text("carNoT"))
        d.tap("carNoRy"); wheel("鄂A·D2002"); d.tap("driverRy"); wheel("陈志强")
        d.tap("confirmBtn"); assertEquals("接单成功", toast()); later()
        top<NewOrderActivity>()
        // The acceptance is saved as mgrStatus 1 with car 102 and driver 13. The button then
        // offers 改派.
        order(401).let { assertEquals("1 102 13", "${it["mgrStatus"].asInt} ${it["carId"].asInt} ${it["driverId"].asInt}") }
        assertEquals("改派", text("orderAcceptBtn"))
    }

    @Test
    fun orderConfirmNeedsCarAndReassigns() {
        // opened before the order's plan is known: nothing is preselected
        StephenToolUtils.startActivityNoFinish(d.topActivity, OrderConfirmActivity::class.java, Bundle().apply {
            // paramIndex is -1, so no plan is known. Confirming is refused with a toast and
            // mgrStatus stays 0.
            putInt(Constant.paramBase, 401); putInt(Constant.paramIndex, -1); putInt(Constant.paramFlag, 0) })
        d.settle()
        d.tap("confirmBtn"); assertEquals("请选择车辆信息", toast())
        assertEquals(0, order(401)["mgrStatus"].asInt)
        d.back()
        StephenToolUtils.startActivityNoFinish(d.topActivity, NewOrderActivity::class.java, Bundle().apply {
            putInt(Constant.paramBase, 402); putInt(Constant.paramIndex, -1) })
        // Order 402 has already been taken, so its button offers 改派, which opens the confirm
        // screen as a reassignment. Changing only the guide keeps car 101.
        d.settle(); d.tap("改派")
        assertEquals("改派订单", text("stephenTitleCenterT"))
        d.tap("carNavRy"); wheel("周婷"); d.tap("confirmBtn")
        assertEquals("改派成功", toast()); later()
        order(402).let { assertEquals("1 101 202", "${it["mgrStatus"].asInt} ${it["carId"].asInt} ${it["guideId"].asInt}") }
    }

    @Test
    fun pushedOrderRejectedWithReason() {
        // A server-side event creates an order on plan 301 for that phone number. later() gives it
        // time to reach the app and open PushOrderActivity.
        d.server("order 301 13700009999"); later()
        top<PushOrderActivity>()
        assertEquals("新的调度订单", text("stephenTitleCenterT"))
        // The passenger label ends with the last four digits of the phone number.
        assertEquals("乘客9999 45元", "${text("userNameT")} ${text("moneySumT")}")
        d.tap("orderRejectBtn"); wheel("订单过时间")
        assertEquals("拒单成功", toast()); later()
        top<MainActivity>()
        // The pushed order is read back as order 408. The chosen reason is saved as cancelType 3,
        // with mgrStatus 2.
        order(408).let { assertEquals("2 3", "${it["mgrStatus"].asInt} ${it["cancelType"].asInt}") }
    }
}
