/*
 * Drives the driver's screens under Robolectric against StubServer, using a fixed screen
 * configuration. start() resets the EventBus singleton and the server, and logs in through the API
 * as phone 13800000001. It stores the company-1 login in Hawk where the app reads it and grants
 * location permission, so launch() starts the app already signed in. Tests tap, type and scan
 * through the UI, then confirm results by reading orders back with call() under the same token.
 * Real-time waits through later() cover websocket messages and the app's tap guard, which drops
 * taps closer than 500 ms.
 */
package com.pelbevia.customtraffic

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.bean.SelectStationBean
import com.pelbevia.customtraffic.entity.EntityStatus
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.ui.view.act.MainActivity
import com.pelbevia.customtraffic.ui.view.act.OrderDetailsActivity
import com.pelbevia.customtraffic.ui.view.act.OrderListActivity
import com.pelbevia.customtraffic.ui.view.act.PushOrderActivity
import com.pelbevia.customtraffic.ui.view.act.ScheduleShiftActivity
import com.pelbevia.customtraffic.utils.MapUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import device.Device
import mvp.ljb.kt.library.Constant
import mvp.ljb.kt.library.widget.StephenWheelPicker
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.StubServer

/** The driver's work (issue 11), through the app's screens, the server stand-in answering. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h760dp-xhdpi") // the phone of the start command
class DriverWorkTest {
    /**
     * One client is shared by every call() in a test.
     */
    private val http = OkHttpClient()
    /**
     * JUnit builds a new instance for each test, so the token is null for the two login calls and
     * set after them.
     */
    private var token: String? = null
    private lateinit var d: Device

    @Before
    fun start() {
        // The app's screens stay on the static EventBus after a test; each test starts with a clean one.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        StubServer.start()
        StubServer.reset()
        // A stored log-in of the driver in company 1 (logging in through the screens is another group's job).
        call("/v2/msg/sendMsg/13800000001/1")
        val list: ArrayList<LoginRegisterBean> = Gson().fromJson(call("/v2/login/loginApp", "phone" to "13800000001",
            "yzmCode" to StubServer.smsCode("13800000001")!!), object : TypeToken<ArrayList<LoginRegisterBean>>() {}.type)
        // The login answer lists one entry per company. first throws when none has companyId 1.
        val me = list.first { it.companyId == 1 }
        token = me.token
        Hawk.put("keyLoginList", list)
        Hawk.put("keyLoginInfo", me)
        d = Device()
        // The driver has allowed locating (else the map SDK asks for it at a moment of its own).
        shadowOf(d.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    /** The launcher starts the app; the driver's tab comes with the role event a second later. */
    private fun launch() {
        d.launch()
        // The role event arrives about a second after launch, so the wait comes before any screen
        // check.
        later()
    }

    /** The server's answer body (code 0 asserted), as the driver. */
    private fun call(path: String, vararg form: Pair<String, String>): JsonElement {
        val b = Request.Builder().url("http://traffic-api.example$path")
        // No token header is sent until the login has set the token.
        token?.let { b.header("token", it) }
        // A call with form pairs becomes a form POST. One without them stays a GET.
        if (form.isNotEmpty()) b.post(FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build())
        // use closes the response once its body has been parsed.
        val j = http.newCall(b.build()).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        assertEquals(j.toString(), 0, j["code"].asInt)
        return j["body"]
    }

    private fun order(id: Int): JsonObject = call("/v2/driverOrder/getDriverOrderInfoById?orderId=$id").asJsonObject

    /** Lets wall-clock time pass (websocket messages, the tap guard), then settles. */
    private fun later(ms: Long = 1300): String {
        Thread.sleep(ms)
        return d.settle()
    }

    /**
     * Yields null instead of throwing when the id is missing or is not a TextView, so lists of
     * texts still compare.
     */
    private fun text(id: String) = runCatching { (d.find(id) as TextView).text.toString() }.getOrNull()
    /** The map SDK may toast its own failure at any moment, so toasts are looked up among all shown. */
    private fun toast(t: String) = assertTrue("no toast $t", ShadowToast.showedToast(t))
    /**
     * Row count of the main list's adapter. The !! fails the test when no adapter is set.
     */
    private fun rows() = (d.find("mainRecyclerV") as RecyclerView).adapter!!.itemCount
    private fun refresh() = d.find("mainRefreshLy") as SmartRefreshLayout

    /** Opens a filter's popup with one tap, also right after a choice closed the last one, and returns its list. */
    private fun popup(filter: String): BaseQuickAdapter<*, *> {
        d.tap(filter)
        // The screen dump must show an open dialog before its list is taken.
        assertTrue(d.screen(), d.screen().contains("dialog:"))
        return (d.find("mainRecyclerV") as RecyclerView).adapter as BaseQuickAdapter<*, *>
    }

    /** Opens 收单一览 from the dashboard, narrowed to one passenger. */
    private fun receiptList(search: String? = null) {
        d.tap("orderListLy")
        // Without a search term, the full receipt list is left as it is.
        search?.let { d.type("searchE", it) }
    }

    @Test
    fun dashboardShowsTodaysTicketsAndBadgesAndRefreshesOnPull() {
        launch()
        val s = d.screen()
        // Today's tickets, unchecked and checked passengers, and the shift and new-order badges,
        // as StubServer seeds them.
        assertEquals(s, listOf("4", "3人", "1人", "1", "1"),
            listOf("toDayNumT", "unCheckNumT", "checkedNumT", "shiftMsgNumT", "orderMsgNumT").map(::text))
        // The ticket is checked through the API, not on screen, so only the pull-to-refresh can
        // bring the new figures.
        call("/v2/driverOrder/checkTicket", "orderId" to "401")
        refresh().autoRefresh()
        val s2 = d.screen()
        // Order 401 carries two passengers: unchecked goes from 3 to 1 and checked from 1 to 3.
        assertEquals(s2, listOf("4", "1人", "3人"), listOf("toDayNumT", "unCheckNumT", "checkedNumT").map(::text))
        // The new-order badge is dropped from the screen once its count reaches 0.
        assertFalse("the new-order badge goes at 0: $s2", s2.contains("orderMsgNumT"))
    }

    @Test
    fun scannedTicketIsCheckedAndItsOrderOpensAndAFailedScanSaysSo() {
        launch()
        d.tap("scanTicketLy")
        // A scan that returns nothing ends in the failure toast.
        d.scan(null)
        toast("扫描二维码失败")
        later(600) // taps closer than 500 ms (wall clock) are dropped
        d.tap("scanTicketLy")
        d.scan("T301000402")
        val s = d.screen()
        // A good scan both checks the ticket and opens its order, and the button there already
        // reads 已检票.
        assertTrue(s, d.topActivity is OrderDetailsActivity && s.contains("personNameT \"李四\"") && s.contains("noCheckTicketBtn \"已检票\""))
        assertEquals(1, order(402)["isCheckTicket"].asInt)
    }

    @Test
    fun myShiftsWaitingAndFinishedFilteredByStopsWithScanAndOrdersButtons() {
        launch()
        d.tap("scheduleShiftLy")
        var s = d.screen()
        // The waiting tab shows the shift's passenger total, how many are checked, and a 1/3
        // ticket count.
        assertTrue(s, d.topActivity is ScheduleShiftActivity && s.contains("共4乘客") && s.contains("已检票1人") && s.contains("ticketNumT \"1/3\""))
        d.tap("shiftFinishT")
        s = d.screen()
        // The finished tab lists a different shift, timed 06:00-22:00.
        assertTrue(s, s.contains("06:00-22:00") && !s.contains("共4乘客"))
        d.tap("startStationRy")
        d.tap("光谷广场")
        s = d.screen()
        // Filtering on a stop with no shifts empties the list and shows the empty hint.
        assertTrue(s, s.contains("startStationT \"光谷广场\"") && s.contains("排班数据为空!") && !s.contains("06:00-22:00"))
        d.tap("shiftWaitT")
        d.tap("scanQrBtn")
        d.scan("T303000406")
        // A ticket from another shift is refused with a toast and is not checked.
        toast("该车票不属于本班次")
        later(600) // taps closer than 500 ms (wall clock) are dropped
        d.tap("scanQrBtn")
        d.scan("T301000401")
        assertTrue(d.screen(), d.topActivity is OrderDetailsActivity && text("personNameT") == "张三")
        assertEquals(1, order(401)["isCheckTicket"].asInt)
        d.back()
        d.tap("orderListBtn")
        s = d.screen()
        assertTrue(s, d.topActivity is OrderListActivity && s.contains("title: 订单列表"))
        // The shift's order list holds all 4 of its orders.
        assertEquals(s, 4, rows())
    }

    @Test
    fun orderListsSearchPageAndShowAnEmptyHint() {
        // Six extra orders on plan 301 are created before launch, with phone numbers ending 0 to
        // 5.
        repeat(6) { d.server("order 301 1390000000$it") }
        launch()
        receiptList()
        var s = d.screen()
        assertTrue(s, s.contains("title: 收单一览"))
        // The first page holds 10 rows, and loading more brings the eleventh.
        assertEquals(10, rows())
        refresh().autoLoadMore()
        d.settle()
        assertEquals(11, rows())
        // a reload empties the rows at once: scrolling before the answer binds no stale row
        (d.find("searchE") as EditText).setText("李")
        (d.find("mainRecyclerV") as RecyclerView).scrollBy(0, 2000)
        // quick keystrokes: only the last answer stays
        d.type("searchE", "李四")
        s = d.screen()
        // Only the answer to the last search term is kept, so exactly one row matches.
        assertTrue(s, rows() == 1 && s.contains("contactT \"李四  1人\""))
        // a cleared search pages again
        d.type("searchE", "")
        // A cleared search starts again from the first page of 10.
        assertEquals(10, rows())
        refresh().autoLoadMore()
        d.settle()
        assertEquals(11, rows())
        d.type("searchE", "13700000003")
        // A phone number finds its passenger as well as a name does.
        assertTrue(d.screen(), rows() == 1 && text("contactT") == "王五  1人")
        d.type("searchE", "无此乘客")
        s = d.screen()
        // No match leaves no rows and shows the empty hint.
        assertTrue(s, rows() == 0 && s.contains("订单数据为空!"))
    }

    @Test
    fun rowActionsCheckTheTicketAndRejectWithAReason() {
        launch()
        receiptList("李四")
        d.tap("checkTicketBtn")
        // Checking from a row first asks for confirmation.
        assertTrue(d.screen(), d.screen().contains("是否确认检票"))
        d.tap("确认")
        toast("检票成功")
        assertEquals(1, order(402)["isCheckTicket"].asInt)
        // Once checked, the row drops its check button.
        assertFalse(d.screen().contains("checkTicketBtn"))
        d.type("searchE", "张三")
        d.tap("rejectBtn")
        var s = d.screen()
        // Rejecting from a row opens the order's details under the title 拒单.
        assertTrue(s, d.topActivity is OrderDetailsActivity && s.contains("title: 拒单"))
        d.tap("rejectOrderBtn")
        d.tap("无车辆安排")
        d.tap("确定")
        toast("拒单成功")
        val o = order(401)
        // The rejection is saved as driverStatus 2, and the reason tapped on the wheel as
        // cancelType 2.
        assertEquals(listOf(2, 2), listOf(o["driverStatus"].asInt, o["cancelType"].asInt))
        // After rejecting, the details offer no second rejection.
        assertTrue(d.screen().contains("rejectNotOrderBtn \"不可拒单\""))
        d.back()
        // Back on the list, the row shows its new status and is still the only match.
        assertTrue(d.screen(), text("statusT") == "已拒单" && rows() == 1)
    }

    @Test
    fun orderDetailsShowTheOrderCallCheckAndNavigationChoices() {
        launch()
        // Removing the package under MapUtil.PN_TENCENT_MAP makes that map choice count as not
        // installed further on.
        shadowOf(d.app.packageManager).deletePackage(MapUtil.PN_TENCENT_MAP)
        receiptList("李四")
        d.tap("itemLy")
        // The phone finds where it is: the distances to both stops come with the order.
        d.location(30.6, 114.3)
        later(); d.waitMs(2000)
        var s = d.screen()
        // The stops, their distances from the reported position, the passenger, seats, price and
        // flight number all come from the order.
        assertEquals(s, listOf("光谷广场", "14km", "天河机场T3", "23km", "李四", "1人", "40.5元", "航班号：MU2501"),
            listOf("startNameT", "startDistanceT", "endNameT", "endDistanceT", "personNameT", "personNumT", "priceT", "flightInfoT").map(::text))
        d.tap("callPassengerBtn")
        assertTrue(d.screen().contains("确定拨打电话:13700000002吗?"))
        // Confirming the call starts a DIAL intent with a tel: address, not a direct call.
        assertTrue(d.tap("拨号").contains("act=android.intent.action.DIAL dat=tel:"))
        d.tap("checkTicketBtn")
        d.tap("确认")
        toast("检票成功")
        assertTrue(d.screen().contains("noCheckTicketBtn \"已检票\""))
        d.tap("navigationBtn")
        d.tap("终点")
        s = d.screen()
        assertTrue(s, s.contains("title: 导航") && s.contains("navigationT \"天河机场T3\""))
        // the installed map app opens on the route; one not installed says so
        d.tap("navigationImgV")
        // The installed map app gets a VIEW intent with an amapuri: address.
        assertTrue(d.tap("高德地图").contains("opens outside the app: Intent { act=android.intent.action.VIEW dat=amapuri:"))
        // Waits just over the 500 ms tap guard before the next tap.
        Thread.sleep(510)
        d.tap("navigationImgV")
        d.tap("腾讯地图")
        toast("腾讯地图未安装,请先安装")
        d.back()
        assertTrue(d.screen().contains("title: 订单详情"))
    }

    @Test
    fun closedOrderDetailsStopLocating() {
        launch()
        receiptList("李四")
        d.tap("itemLy")
        // The toast count is taken while the details screen is still open.
        val toasts = ShadowToast.shownToastCount()
        d.back()
        // A minute passes after the details screen closes. Any locating still going on could show
        // toasts in that time.
        d.waitMs(60_000)
        // An unchanged count means nothing after the close showed a toast, and the latest toast's
        // text is the failure message.
        assertEquals(ShadowToast.getTextOfLatestToast(), toasts, ShadowToast.shownToastCount())
    }

    @Test
    fun pushedOrderOpensTheGrabScreenAndGrabbingTakesIt() {
        launch()
        d.server("order 301 13700009999 2")
        later(1500)
        val s = d.screen()
        assertTrue(s, d.topActivity is PushOrderActivity && s.contains("title: 新的司机订单"))
        // The grab screen shows the passenger by the phone's last four digits, along with the
        // price, the seat count and the waiting status.
        assertEquals(s, listOf("乘客9999", "81.0元", "共2人", "待接单"), listOf("userNameT", "moneySumT", "personNumT", "statusT").map(::text))
        d.tap("抢单")
        toast("抢单成功")
        // Grabbing is saved as driverStatus 1 on order 408.
        assertEquals(1, order(408)["driverStatus"].asInt)
        later() // the screen closes a second after (the countdown may have used up the tap's settling time)
        assertTrue(d.topActivity is MainActivity)
    }

    @Test
    fun grabPanelGoesWhenAReloadFindsTheOrderTaken() {
        launch()
        d.server("order 301 13700009999")
        later(1500)
        assertTrue(d.find("orderDriverSy").isShown)
        // Another acceptance, made through the API, takes order 408 while the grab panel is
        // showing.
        call("/v2/driverOrder/driverReceiveOrder", "orderId" to "408", "status" to "1")
        // Posting this event makes the open screen reload its order.
        EventBus.getDefault().post(MsgOperationEvent(MsgOperationEvent.MsgDispatcherOrder))
        d.settle()
        // The reload finds the order taken: the status reads 已接单 and the grab panel is hidden.
        assertTrue(d.screen(), text("statusT") == "已接单" && !d.topActivity!!.findViewById<View>(R.id.orderDriverSy).isShown)
    }

    // ---------------------------------------------------------------- rules

    @Test
    fun mapAppsGetPlaceNamesWhole() {
        launch()
        // The place names contain # and &, which would split or cut the query if they were not
        // encoded.
        MapUtil.openGaoDeNavi(d.topActivity!!, 30.5, 114.4, "光谷广场#2", 30.7, 114.2, "T3 & T2")
        // The address is taken from the line after "sent: " in the settle output and parsed as a
        // Uri.
        val sent = Uri.parse(d.settle().substringAfter("sent: ").substringBefore("\n"))
        assertEquals(listOf("光谷广场#2", "T3 & T2"), listOf(sent.getQueryParameter("sname"), sent.getQueryParameter("dname")))
    }

    @Test
    fun statusStopAndSortChoicesOfTheDriverList() {
        launch()
        receiptList()
        val status = popup("filter0Ry")
        // The status choices offer no driver-return option.
        assertFalse(d.screen().contains("司机退单"))
        d.tap("已接单")
        // The check mark moves to the choice (F14).
        assertEquals(listOf("已接单"), status.data.filterIsInstance<EntityStatus>().filter { it.isSelect }.map { it.showStr })
        // Choosing a status sets the filter's label and leaves 2 rows.
        assertTrue(d.screen(), text("filter0T") == "已接单" && rows() == 2)
        popup("filter1Ry"); d.tap("光谷广场")
        popup("filter1Ry"); d.tap("城东客运站")
        // Two stops chosen together show the first stop plus 等, with 2 rows.
        assertTrue(d.screen(), text("filter1T") == "光谷广场等" && rows() == 2)
        popup("filter1Ry"); d.tap("天河机场T3")
        popup("filter1Ry"); d.tap("全部")
        // "All" replaced the three stops: it alone is checked.
        val stops = popup("filter1Ry")
        assertEquals(listOf("全部"), stops.data.filterIsInstance<SelectStationBean>().filter { it.isSelect }.map { it.stopName })
        // The stop filter then reads 全部站点.
        assertEquals("全部站点", text("filter1T"))
        d.back()
        popup("filter0Ry"); d.tap("全部状态")
        popup("filter2Ry"); d.tap("下单时间最早")
        // All statuses sorted by earliest order time give 5 rows, with DD20240406 at the top.
        assertTrue(d.screen(), text("filter2T") == "下单时间最早" && rows() == 5 && text("orderNoT") == "订单号：DD20240406")
    }

    @Test
    fun rejectReasonIsTheChosenWheelItemsCode() {
        repeat(3) { d.server("order 301 1390000000$it") }
        launch()
        // Opens the order's details with paramFlag 1 and paramIndex -1, rejects it with whatever
        // pick() chose, and returns the cancelType the server saved.
        fun reject(id: Int, pick: () -> Unit): Int {
            d.topActivity!!.startActivity(Intent(d.app, OrderDetailsActivity::class.java)
                .putExtra(Constant.paramBase, id).putExtra(Constant.paramIndex, -1).putExtra(Constant.paramFlag, 1))
            d.settle()
            d.tap("rejectOrderBtn")
            pick()
            d.tap("确定")
            d.back()
            return order(id)["cancelType"].asInt
        }
        assertEquals("untouched wheel: first reason", 1, reject(408) {})
        assertEquals("tapped item", 0, reject(409) { d.tap("其他") })
        // The saved codes belong to the items themselves, not to their positions: the untouched
        // first item is 1 and 其他 is 0.
        assertEquals("scrolled and snapped", 3, reject(410) {
            val w = d.find("mainWp") as StephenWheelPicker
            // At xhdpi the density is 2, so the scroll is 2 × 40 × 2.3 = 184 px, just past two 40
            // dp items. The wheel snaps back to item 2, whose code is 3.
            w.scrollTo(0, (w.resources.displayMetrics.density * 40 * 2.3).toInt())
            d.settle()
            assertEquals(2, w.currentItemPosition)
        })
    }

    @Test
    fun grabScreenCountsDownAndClosesAtZeroLeavingTheOrder() {
        launch()
        d.server("order 301 13700009999")
        later(1500)
        assertTrue(d.topActivity is PushOrderActivity)
        // The countdown starts at whatever the screen shows when it opens.
        val first = text("countDownT")!!.toInt()
        d.waitMs(10_000)
        val t = text("countDownT")!!
        // After 10 s the countdown is down by at least 10, and still shown as two digits with a
        // leading 0.
        assertTrue("$first -> $t", t.matches(Regex("0\\d")) && t.toInt() <= first - 10)
        d.waitMs(10_000)
        assertTrue(d.topActivity is MainActivity)
        // When the countdown runs out, the screen closes and the order stays untaken (driverStatus
        // 0).
        assertEquals(0, order(408)["driverStatus"].asInt)
    }
}
