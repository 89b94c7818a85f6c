/*
 * Covers launch routing, SMS login, choosing and switching the company and role, the main tabs,
 * logout, and session expiry against StubServer, mostly through Device. Unlike MineTest, `call`
 * here returns the whole reply without checking its code, so tests can assert refusals such as
 * 405. `login` always requests a code, reads it from StubServer, ticks the agreement and then
 * waits 1.5 s of real time for the delayed tab-building event. Results are read from Hawk, from
 * the tab segment's texts and, by reflection, from the websocket singleton.
 */
package com.pelbevia.customtraffic

import android.content.ComponentName
import android.view.View
import android.widget.TextView
import com.evvitix.stephen.push.StephenPushUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.bean.SystemConfigBean
import com.pelbevia.customtraffic.entity.MsgOperationEvent
import com.pelbevia.customtraffic.ui.view.act.LoginRegActivity
import com.pelbevia.customtraffic.ui.view.act.MainActivity
import com.pelbevia.customtraffic.utils.JWebSocketTool
import device.Device
import kotlinx.android.synthetic.main.activity_login_register.*
import mvp.ljb.kt.library.widget.QMUITabSegment
import mvp.ljb.kt.presenter.BaseMvpPresenter
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.java_websocket.client.WebSocketClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StubServer

/** Start, log in, choose the company and role, the main tabs, log out (J1, J2, J4, J39). */
@RunWith(RobolectricTestRunner::class)
class StartLoginTest {
    private val http = OkHttpClient()

    @Before
    fun up() {
        StubServer.start(); StubServer.reset()
    }

    /**
     * Adds the token header only when one is given, and posts only when a form is given. `use`
     * closes the response after parsing.
     */
    private fun call(path: String, token: String? = null, form: Map<String, String>? = null): JsonObject {
        val b = Request.Builder().url("http://traffic-api.example$path")
        token?.let { b.header("token", it) }
        form?.let { f -> b.post(FormBody.Builder().apply { f.forEach { add(it.key, it.value) } }.build()) }
        return http.newCall(b.build()).execute().use { Gson().fromJson(it.body!!.string(), JsonObject::class.java) }
    }

    /** Logs in through the login screen; the event that builds the tabs comes 1 s later (real time). */
    private fun login(d: Device, phone: String): String {
        d.launch()
        // Typing the phone and tapping the send button must come first, because `smsCode` returns
        // null until a code is sent.
        d.type("phoneE", phone); d.tap("validateT")
        d.type("validateE", StubServer.smsCode(phone)!!); d.tap("protocolImgV")
        // Joins both logs so toasts from the tap and from the delayed event are both searchable.
        return d.tap("loginRegBtn") + later(d)
    }

    /**
     * 1500 ms of real sleep outlasts the 1 s delay of the tab-building event. `settle` then runs
     * it.
     */
    private fun later(d: Device): String { Thread.sleep(1500); return d.settle() }

    /**
     * Collects every TextView text under the tab segment depth-first, in child order, giving the
     * tab labels in order.
     */
    private fun tabs(d: Device) = (d.topActivity!!.findViewById<QMUITabSegment>(R.id.mainTabSegment)).let { t ->
        fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()
        texts(t)
    }

    private fun text(d: Device, id: Int) = d.topActivity!!.findViewById<TextView>(id).text.toString()

    /**
     * Reads the private `client` field of the JWebSocketTool singleton. It is null once the
     * session has ended.
     */
    private fun socket(): WebSocketClient? = JWebSocketTool::class.java.getDeclaredField("client")
        .apply { isAccessible = true }.get(JWebSocketTool.getInstance()) as WebSocketClient?

    /** The app's websocket link, once open: its query. */
    private fun link(): String? {
        // Waits up to 50 × 100 ms = 5 s, sleeping only while the socket is not open.
        repeat(50) { if (socket()?.isOpen != true) Thread.sleep(100) }
        return socket()?.takeIf { it.isOpen }?.uri?.query
    }

    /**
     * Throws if nothing is stored or the stored login has no token.
     */
    private fun token() = Hawk.get<LoginRegisterBean>("keyLoginInfo").token!!

    @Test
    fun j1SplashRoutesToLoginWithoutStoredLoginAndToMainWithOne() {
        assertTrue(Device().run { launch(); topActivity } is LoginRegActivity)

        call("/v2/msg/sendMsg/13800000002/1")
        val list = call("/v2/login/loginApp", form = mapOf("phone" to "13800000002", "yzmCode" to StubServer.smsCode("13800000002")!!))
        // Only the first login entry is stored, with no login list, and that is enough to route
        // the launch to MainActivity.
        Hawk.put("keyLoginInfo", Gson().fromJson(list.getAsJsonArray("body")[0], LoginRegisterBean::class.java))
        val d = Device()
        d.launch()
        assertTrue(d.screen(), d.topActivity is MainActivity)
        // the presenter's initMainData ran on the built screen: the stored company shows at once
        assertEquals("当前单位：星辰客运", text(d, R.id.curRoleShowT))
    }

    @Test
    fun j2LogInWithSmsCodeOpensMainScreen() {
        val d = Device()
        d.launch()
        d.type("phoneE", "13800000002")
        d.tap("validateT")
        assertNotNull(StubServer.smsCode("13800000002"))
        val btn = d.find("validateT") as TextView
        // The countdown starts in the fifties and disables the button. After 60 s of device time,
        // the button reverts and is enabled again.
        assertTrue(btn.text.toString(), btn.text.startsWith("重新发送(5") && !btn.isEnabled)
        d.waitMs(60_000)
        assertEquals("发送验证码", btn.text.toString()); assertTrue(btn.isEnabled)

        d.type("validateE", StubServer.smsCode("13800000002")!!)
        d.tap("protocolImgV")
        val out = d.tap("loginRegBtn")
        assertTrue(out, out.contains("toast: 登录成功") && d.topActivity is MainActivity)
        // This phone belongs to one company, so one entry is stored.
        assertEquals(1, Hawk.get<ArrayList<LoginRegisterBean>>("keyLoginList").size)
        later(d)
        assertEquals(listOf("调度", "我的"), tabs(d))
    }

    @Test
    fun j4ChooseAndSwitchCompanyBuildsRoleTabsAndSession() {
        // Recorded before login. The server profile later shows it was sent with push type 1.
        StephenPushUtils.getInstance().recordStephenPushToken(1, "hw-t1")
        val d = Device()
        val out = login(d, "13800000003")
        assertTrue(out, d.screen().contains("切换服务商"))
        d.tap("星辰客运(司机/调度)"); later(d)
        assertEquals(listOf("司机", "调度", "我的"), tabs(d))
        assertEquals("当前单位：星辰客运", text(d, R.id.curRoleShowT))
        val token = token()
        // The websocket connects with the session's token as its query.
        assertEquals("token=$token", link())
        val me = call("/v2/driver/getDriverInfo", token).getAsJsonObject("body")
        assertEquals("hw-t1", me["pushIdenti"].asString); assertEquals(1, me["pushType"].asInt)
        assertEquals(5, Hawk.get<SystemConfigBean>("keySystemConfig").gatherRate)

        d.tap("changeRoleRy")
        d.tap("海湾快线(调度)"); later(d)
        assertEquals(listOf("调度", "我的"), tabs(d))
        assertEquals("当前单位：海湾快线", text(d, R.id.curRoleShowT))
        // The token is read again, because switching company replaces the session and the socket
        // reconnects with the new token.
        assertEquals("token=${token()}", link())
        d.tap("我的")
        d.tap("userCompanyT")
        assertTrue(d.screen().contains("星辰客运(司机/调度)"))
        // from 我的, switches that change the number of tabs rebuild the pages
        for ((company, want) in listOf("星辰客运(司机/调度)" to listOf("司机", "调度", "我的"), "海湾快线(调度)" to listOf("调度", "我的"))) {
            // After a switch the chooser may be gone, so it is reopened from 我的.
            if (!d.screen().contains(company)) { d.tap("我的"); d.tap("userCompanyT") }
            val out = d.tap(company) + later(d)
            assertFalse(out, out.contains("app crash"))
            assertEquals(want, tabs(d))
        }
    }

    @Test
    fun j39LogOutFromMineEndsSessionAndOpensLogin() {
        val d = Device()
        login(d, "13800000001")
        d.tap("星辰客运(司机)"); later(d)
        assertEquals(listOf("司机", "我的"), tabs(d))
        val token = token()
        val main = d.topActivity
        d.tap("我的")
        d.tap("logoutRy")
        assertTrue(d.screen().contains("您确定要退出登录吗?"))
        d.tap("退出"); d.waitMs(1000)
        assertTrue(d.screen(), d.topActivity is LoginRegActivity)
        assertFalse("closed screens leave the event bus", EventBus.getDefault().isRegistered(main))
        // After logout the server answers the old token with 405.
        assertEquals(405, call("/v2/driver/getDriverInfo", token)["code"].asInt)
        assertNull(Hawk.get("keyLoginInfo")); assertNull(Hawk.get("keyLoginList"))
        // Logging out stops the location service.
        assertEquals(ComponentName(d.app, MyGpsService::class.java), shadowOf(d.app).nextStoppedService.component)
        assertNull(socket())
    }

    @Test
    fun loginFormChecksAndRefusalsGiveTheirHints() {
        val d = Device()
        d.launch()
        fun hint(vararg f: Pair<String, String>, btn: String = "loginRegBtn"): String {
            f.forEach { d.type(it.first, it.second) }
            Thread.sleep(510) // taps closer than 500 ms (wall clock) are dropped
            return d.tap(btn).substringAfter("toast: ", "")
        }
        // Ten digits are refused and no code is sent.
        assertEquals("请输入正确的手机号", hint("phoneE" to "1380000000", btn = "validateT"))
        assertNull(StubServer.smsCode("1380000000"))
        assertEquals("请输入正确的手机号", hint())
        assertEquals("请输入收到的验证码", hint("phoneE" to "13800000002"))
        // A referral number is checked only when one is entered. Clearing it on the next line
        // moves the check on to the agreement.
        assertEquals("请输入正确的推荐手机号", hint("validateE" to "000000", "mobileE" to "12345"))
        assertEquals("请阅读并同意协议", hint("mobileE" to ""))
        d.tap("protocolImgV")
        // a code the server refuses shows the server's message
        assertEquals("验证码错误或已失效", hint())
        // an account in no company
        d.type("phoneE", "13900000000"); d.tap("validateT")
        hint("validateE" to StubServer.smsCode("13900000000")!!)
        assertTrue(d.screen(), d.screen().contains("抱歉,你暂无任何权限,请联系客服添加") && d.topActivity is LoginRegActivity)
    }

    @Test
    fun oneCompanyIsChosenByItselfAndTheRedPointFollowsThePageRole() {
        val d = Device()
        val out = login(d, "13800000002")
        // With a single company the chooser never appears, and that company is taken
        // automatically.
        assertTrue(out, !d.screen().contains("切换服务商"))
        assertEquals(listOf("调度", "我的"), tabs(d))
        val dot = d.topActivity!!.findViewById<View>(R.id.msgRedPointV)
        assertEquals(View.VISIBLE, dot.visibility)
        d.tap("我的"); d.tap("调度")
        assertEquals(View.VISIBLE, dot.visibility)
        // With one company there is nothing to switch to, so only a toast appears.
        assertTrue(d.tap("changeRoleRy").contains("toast: 暂无其他服务商可供切换"))
    }

    @Test
    fun code405LogsOutWithTheServersMessageAndTheNextLogInStartsClean() {
        val d = Device()
        login(d, "13800000002")
        // Resetting the server mid-session makes it refuse the stored token with the 405 message
        // checked below.
        StubServer.reset()
        EventBus.getDefault().post(MsgOperationEvent(MsgOperationEvent.MsgRefreshUserInfo)) // 我的 reloads the profile
        d.tap("changeRoleRy") // a list request
        // the refused call ends with the server's message (no parse error after it)
        assertEquals("登录状态已失效,请重新登录", ShadowToast.getTextOfLatestToast())
        assertTrue(d.screen(), d.topActivity is LoginRegActivity)
        assertNull(socket())
        assertNull(Hawk.get("keyLoginInfo"))
        val out = login(d, "13800000001")
        assertTrue(out, d.screen().contains("切换服务商"))
        d.tap("星辰客运(司机)"); later(d)
        assertEquals(listOf("司机", "我的"), tabs(d))
        assertEquals("当前单位：星辰客运", text(d, R.id.curRoleShowT))
    }

    @Test
    fun presenterServesItsScreenUntilDestroyedAndLateAnswersAreDropped() {
        // Builds the activity directly instead of through Device, so the test can drive its
        // lifecycle.
        val c = Robolectric.buildActivity(LoginRegActivity::class.java).setup()
        val a = c.get()
        val p = a.p as BaseMvpPresenter<*, *>
        assertSame(a, p.v)
        a.phoneE.setText("13800000002")
        a.validateT.performClick() // the code request starts; the screen closes before it is answered
        // Destroying the screen detaches it from the presenter while the code request is still
        // pending.
        c.pause().stop().destroy()
        assertNull(p.v)
        Device().settle()
        // The code request still reached the server, but the button kept its text, so the
        // presenter dropped the late answer.
        assertNotNull(StubServer.smsCode("13800000002"))
        assertEquals("发送验证码", a.validateT.text.toString())
    }
}
