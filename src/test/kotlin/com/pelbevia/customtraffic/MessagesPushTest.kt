/*
 * Covers the message list, push routing, orders arriving by websocket, push-token reporting and
 * the GPS position report, each test starting from a reset StubServer. login() signs in over the
 * API and saves the company-1 login in Hawk. Unless told not to, it then launches the app and
 * polls with until() until the app has stored a role under keyCurUserRole. Pushes come in through
 * several entry points, such as a broadcast, deep-link activities and the test device's own push
 * call. Each case checks which activity ends up on top and the int extras it received. down()
 * closes the websocket and unregisters every EventBus subscriber, so no screen carries over.
 */
package com.pelbevia.customtraffic

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import com.evvitix.stephen.push.HuaWeiPushMessageReceiver
import com.evvitix.stephen.push.StephenPushUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.ui.view.act.MainActivity
import com.pelbevia.customtraffic.ui.view.act.MessageDetailsActivity
import com.pelbevia.customtraffic.ui.view.act.MessageNotifyActivity
import com.pelbevia.customtraffic.ui.view.act.NewOrderActivity
import com.pelbevia.customtraffic.ui.view.act.OrderDetailsActivity
import com.pelbevia.customtraffic.ui.view.act.PushOrderActivity
import com.pelbevia.customtraffic.utils.CommonFun
import com.pelbevia.customtraffic.utils.JWebSocketTool
import androidx.recyclerview.widget.RecyclerView
import device.Device
import mvp.ljb.kt.library.Constant
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowTextToSpeech
import server.StubServer

/** Messages, push and websocket routing, push id report and the position report (J15-J18, J40). */
@RunWith(RobolectricTestRunner::class)
class MessagesPushTest {
    private val http = OkHttpClient()
    /**
     * Stays empty until login() stores the account's token, and is still sent as the header before
     * then.
     */
    private var token = ""

    @Before
    fun up() {
        StubServer.start(); StubServer.reset()
    }

    /** A new test is a new process: no screen of an earlier test stays subscribed, no link stays open. */
    @After
    fun down() {
        // The websocket tool is a shared instance, so its link would otherwise stay open into the
        // next test.
        JWebSocketTool.getInstance().closeWebSocket()
        val bus = EventBus.getDefault()
        (EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>).keys.toList().forEach { bus.unregister(it) }
    }

    /** The server's answer body to a request of the logged-in account (a form makes it a POST). */
    private fun call(path: String, form: Map<String, String>? = null): JsonElement {
        val b = Request.Builder().url("http://traffic-api.example$path").header("token", token)
        if (form != null) b.post(FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v) } }.build())
        // Unlike the other test files, the code field is not asserted here. Only body is returned,
        // so callers see an error only through missing data.
        return JsonParser.parseString(http.newCall(b.build()).execute().body!!.string()).asJsonObject["body"]
    }

    private fun me(): JsonObject = call("/v2/driver/getDriverInfo").asJsonObject
    /**
     * Only the first page of 10 is searched, and first throws if the id is not on it.
     */
    private fun msgRead(id: Int) = call("/v2/pushmsg/listByPage?pageNum=1&limit=10").asJsonObject["rows"].asJsonArray
        .map { it.asJsonObject }.first { it["id"].asInt == id }["isRead"].asInt

    /** Logs in over the API as an earlier run of the app did (its saved login), then launches the app. */
    private fun login(phone: String, launch: Boolean = true): Device {
        call("/v2/msg/sendMsg/$phone/1")
        // The login code is read back from StubServer after sendMsg has asked for one.
        val list = Gson().fromJson(call("/v2/login/loginApp", mapOf("phone" to phone, "yzmCode" to StubServer.smsCode(phone)!!)), Array<LoginRegisterBean>::class.java)
        val mine = list.first { it.companyId == 1 }
        token = mine.token!!
        Hawk.put("keyLoginList", ArrayList(list.toList())); Hawk.put("keyLoginInfo", mine)
        val d = Device()
        if (launch) { d.launch(); until(d) { Hawk.get("keyCurUserRole", -1) != -1 } }
        return d
    }

    /**
     * Polls every 50 ms, settling in between. When ms of wall-clock time pass first, check fails
     * with the screen dump.
     */
    private fun until(d: Device, ms: Long = 15000, ok: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!ok()) { check(System.currentTimeMillis() < end) { "timed out: " + d.screen() }; Thread.sleep(50); d.settle() }
    }

    /**
     * Builds the push payload the entry points carry. type and msgType choose the route, and msgId
     * the message or order.
     */
    private fun json(type: Int, msgType: Int, msgId: Int, content: String = "推送内容") =
        """{"comId":1,"msgId":$msgId,"msgType":$msgType,"type":$type,"voiceInfo":"语音","msgContent":"$content"}"""

    private fun redPoints(a: Activity): Int {
        // Counts visible views with id msgRedPointV anywhere under the window's decor view,
        // walking every ViewGroup recursively.
        fun n(v: View): Int = (if (v.id == R.id.msgRedPointV && v.isShown) 1 else 0) +
                ((v as? ViewGroup)?.let { g -> (0 until g.childCount).sumOf { n(g.getChildAt(it)) } } ?: 0)
        return n(a.window.decorView)
    }

    /**
     * -9 marks an extra the top activity's intent does not have.
     */
    private fun extra(d: Device, k: String) = d.topActivity!!.intent.getIntExtra(k, -9)

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi") // the phone of the start command: a pull reaches the list
    fun messageListShowsUnreadAndMarksOneAndAllRead() {
        val d = login("13800000001")
        d.tap("notifyRFy")
        // A failed pull would show 请求异常 in the swipe's output.
        val pulled = d.swipe("分派通知", "down") // a pull reloads the list
        assertFalse(pulled, pulled.contains("请求异常"))
        val list = d.screen()
        assertTrue(list, d.topActivity is MessageNotifyActivity)
        // The messages are listed in the server's order.
        assertTrue(list, list.indexOf("分派通知") < list.indexOf("安全提醒") && list.indexOf("安全提醒") < list.indexOf("新订单提醒"))
        // Two of the messages start unread.
        assertEquals(2, redPoints(d.topActivity!!))
        d.tap("安全提醒")
        // the row hands its content on; the details page shows the server's text of that message
        assertTrue(d.topActivity is MessageDetailsActivity)
        assertTrue(d.screen().contains("雨天路滑，出车前请检查轮胎与灯光，谨慎驾驶。"))
        // Opening the message marks 502 as read on the server.
        assertEquals(1, msgRead(502))
        d.back()
        assertEquals(1, redPoints(d.topActivity!!))
        // a read order message opens its order by msgId and msgType
        d.tap("分派通知")
        // The read order message opens OrderDetailsActivity for order 402, taken from its msgId
        // and msgType.
        assertTrue(d.screen(), d.topActivity is OrderDetailsActivity && extra(d, Constant.paramBase) == 402)
        // Backs out at most twice, because the details screen may need a second back to close.
        repeat(2) { if (d.topActivity !is MessageNotifyActivity) d.back() }
        d.tap("全部已读")
        // 全部已读 clears every red point, and 501 is read on the server too.
        assertEquals(0, redPoints(d.topActivity!!))
        assertEquals(1, msgRead(501))
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi")
    fun messageListPagesAndAReloadEmptiesItAtOnce() {
        val d = login("13800000001", launch = false)
        repeat(8) { d.server("order 301 1390000000$it") }
        // The eight orders are created before launch, so the app starts with more than one page of
        // messages.
        d.launch(); until(d) { Hawk.get("keyCurUserRole", -1) != -1 }
        d.tap("notifyRFy")
        // Walks up from the row's view to the RecyclerView that holds it.
        val list = generateSequence(d.find("新订单提醒")) { it.parent as? View }.first { it is RecyclerView } as RecyclerView
        assertEquals(10, list.adapter!!.itemCount)
        repeat(4) { d.swipe("新订单提醒", "up") }
        // Four upward swipes load one more page, bringing the list from 10 to 11.
        assertEquals(11, list.adapter!!.itemCount)
        // scrolling before the reload is answered binds no stale row
        (d.topActivity as MessageNotifyActivity).reLoadMainListData(false)
        list.scrollBy(0, 3000)
        d.settle()
        // After the reload is answered, the list is back to one page of 10.
        assertEquals(10, list.adapter!!.itemCount)
    }

    @Test
    fun websocketOrderMessageOpensThePushedOrderAndSpeaksIt() {
        val d = login("13800000001")
        d.server("order 301 13900000001")
        until(d) { d.topActivity is PushOrderActivity }
        val s = d.screen()
        assertTrue(s, s.contains("乘客0001") && s.contains("13900000001"))
        // A websocket order opens the grab screen with paramFlag 0.
        assertEquals(0, extra(d, Constant.paramFlag))
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()!!
        // The text-to-speech engine is told its set-up succeeded, so the queued announcement is
        // spoken.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        // The spoken text begins with the message kind and the plan's route.
        assertTrue(shadowOf(tts).lastSpokenText, shadowOf(tts).lastSpokenText.startsWith("新订单提醒，城东客运站→天河机场T3"))
    }

    @Test
    fun pushWhileAnotherScreenIsOnTopIsHandledByTheMainScreen() {
        val d = login("13800000001")
        d.tap("notifyRFy")
        assertTrue(d.screen(), d.topActivity is MessageNotifyActivity)
        d.server("order 301 13900000007")
        until(d) { d.topActivity is PushOrderActivity }
        d.back()
        assertTrue(d.screen(), d.topActivity is MessageNotifyActivity)
        // A push of type 1, msgType 13, arrives while MessageNotifyActivity is on top.
        d.push(json(1, 13, 503), "oppo")
        // The order still opens, on top of the message list.
        assertTrue(d.screen(), d.topActivity is OrderDetailsActivity)
    }

    @Test
    fun pushIsRoutedByTypeAndMsgTypeThroughEveryWayItComes() {
        val d = login("13800000003")
        val app = d.app
        // Each entry point takes the payload and returns the output of handling it.
        val ali = { j: String -> d.push(j) }
        // The broadcast carries the payload in its selfDefineContentString extra.
        val meizu = { j: String -> app.sendBroadcast(Intent("com.meizu.flyme.push.intent.MESSAGE").setPackage(app.packageName).putExtra("selfDefineContentString", j)); d.settle() }
        // The deep link carries the encoded payload in its param query, with action=open.
        val link = { j: String -> app.startActivity(Intent(app, PushTranslateActivity::class.java).setData(Uri.parse("customtraffic://push?action=open&param=" + Uri.encode(j))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); d.settle() }
        // This entry point gets the payload as plain intent extras.
        val oppo = { j: String -> app.startActivity(Intent(app, PushOppoTranslateActivity::class.java).putExtra("action", "open").putExtra("param", j).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); d.settle() }
        // the way it comes, the push, then the page it opens and its (paramBase, paramIndex, paramFlag; -9 none) or the texts shown
        val cases = listOf(
            Triple(ali, json(2, 0, 506, "短内容"), listOf(MessageDetailsActivity::class.java, "城东客运站→天河机场T3 08:30，张三 2人")),
            Triple(meizu, json(1, 11, 506), listOf(PushOrderActivity::class.java, 506, 1, 1)),
            Triple(link, json(1, 12, 506), listOf(NewOrderActivity::class.java, 401, 301, -9)),
            Triple(oppo, json(1, 13, 506), listOf(OrderDetailsActivity::class.java, 401, 301, 0)),
            Triple(ali, json(1, 14, 506), listOf(OrderDetailsActivity::class.java, 401, 301, 0)),
            Triple(link, json(1, 15, 506), listOf(PushOrderActivity::class.java, 506, 1, 0)),
            Triple(oppo, json(1, 99, 506), listOf(MainActivity::class.java, "数据标识错误,无法跳转")),
            Triple(meizu, json(3, 0, 999, "本地内容"), listOf(MessageDetailsActivity::class.java, "本地内容", "消息不存在")),
        )
        // Each case sends its payload by its own route, then checks the top activity against
        // want[0].
        for ((way, j, want) in cases) {
            val out = way(j)
            val s = d.screen() + "\n" + out
            assertEquals(s, want[0], d.topActivity!!.javaClass)
            // A String second element means texts that must all appear on screen. Otherwise the
            // three int extras are compared in order.
            if (want[1] is String) want.drop(1).forEach { assertTrue(s, s.contains(it as String)) }
            else assertEquals(s, want.drop(1), listOf(Constant.paramBase, Constant.paramIndex, Constant.paramFlag).map { extra(d, it) })
            repeat(2) { if (d.topActivity !is MainActivity) d.back() } // a permission request may take the first back
            // Each case has to end back on MainActivity before the next one is sent.
            assertTrue(j + d.screen(), d.topActivity is MainActivity)
        }
    }

    @Test
    fun pushWhileTheAppIsClosedStartsTheMainScreen() {
        val d = login("13800000001", launch = false)
        val am = d.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // An empty process list makes the app count as not running when the push arrives.
        shadowOf(am).setProcesses(emptyList())
        d.push(json(2, 0, 502, "短内容"))
        // A type 2 push shows the message's own text straight away.
        assertTrue(d.screen().contains("雨天路滑"))
        d.back()
        // Going back reaches MainActivity, so the main screen was started beneath the message.
        assertTrue(d.topActivity is MainActivity)
        // Every screen is finished, so the next push meets an app with nothing open.
        while (d.topActivity != null) { d.topActivity!!.finish(); d.settle() }
        val app = d.app
        // This deep link has no action parameter.
        app.startActivity(Intent(app, PushTranslateActivity::class.java).setData(Uri.parse("customtraffic://push?param=" + Uri.encode(json(1, 13, 503)))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        d.settle()
        // Even so, it opens message 503's order, which is order 402.
        assertTrue(d.screen(), d.topActivity is OrderDetailsActivity && extra(d, Constant.paramBase) == 402)
    }

    private fun huaweiToken(t: String) =
        Robolectric.buildService(HuaWeiPushMessageReceiver::class.java, Intent().putExtra("token", t)).create().startCommand(0, 1)

    @Test
    fun huaweiPushTokenIsReportedOncePerLogin() {
        huaweiToken("hw-token-1")
        val d = login("13800000001")
        // The token received before login is reported with it, as pushType 1.
        assertEquals(listOf("1", "hw-token-1"), me().let { listOf(it["pushType"].asString, it["pushIdenti"].asString) })
        huaweiToken("hw-token-2")
        d.tap("我的"); d.tap("司机")
        // A token that arrives later is not reported while the same login continues.
        assertEquals("hw-token-1", me()["pushIdenti"].asString)
        d.tap("changeRoleRy")
        d.tap("海湾快线")
        // Switching company through changeRoleRy counts as a new login, and that reports the newer
        // token.
        until(d) { me()["pushIdenti"].asString == "hw-token-2" }
    }

    @Test
    fun pushSdkTypesMapToTheServersPushTypes() {
        val d = login("13800000001")
        val sdk = StephenPushUtils.getInstance()
        // Pairs each SDK push type with the push type the server should store: 4 is sent as 5, 5
        // as 6, 6 as 4, and an unknown 0 as -1.
        for ((type, want) in listOf(1 to 1, 2 to 2, 3 to 3, 4 to 5, 5 to 6, 6 to 4, 0 to -1)) {
            sdk.recordStephenPushToken(type, "t$type")
            // Clearing the flag lets checkPushRegIdReport report again in every round.
            CommonFun.reportPushRegIdOk = false
            CommonFun.checkPushRegIdReport(d.topActivity!!)
            d.settle()
            assertEquals("sdk type $type", listOf(want, "t$type"), me().let { listOf(it["pushType"].asInt, it["pushIdenti"].asString) })
        }
    }

    @Test
    fun gpsServiceStartsWhenTheCompanyIsChosenInTheDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val d = login("13800000001", launch = false)
        Hawk.delete("keyLoginInfo") // two companies, none chosen yet
        d.app.startActivity(Intent(d.app, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        d.waitMs(1500)
        assertTrue(d.screen(), d.screen().contains("切换服务商"))
        // No service starts while the company is still unchosen.
        assertNull(shadowOf(d.app).nextStartedService)
        d.tap("星辰客运")
        until(d) { Hawk.get("keyCurUserRole", -1) != -1 }
        // Choosing the company in the dialog starts MyGpsService.
        assertEquals(MyGpsService::class.java.name, shadowOf(d.app).nextStartedService?.component?.className)
    }

    @Test
    fun gpsServiceSendsTheDriversPositionOverTheWebsocket() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val d = login("13800000001")
        // the app starts the service; the device runs it
        assertEquals(MyGpsService::class.java.name, shadowOf(d.app).nextStartedService?.component?.className)
        // Before any location arrives, the server has no position for the driver.
        assertNull("sent without a position", me()["position"])
        d.location(30.5, 114.3)
        d.waitMs(10_000) // the config's uploadRate
        until(d) { me()["position"] != null }
        // The position comes back as "lat,lng" text. It must be within 0.01 degrees of the
        // location that was set.
        val (lat, lng) = me()["position"].asString.split(",").map { it.toDouble() }
        assertTrue("$lat,$lng", Math.abs(lat - 30.5) < 0.01 && Math.abs(lng - 114.3) < 0.01)
    }
}
