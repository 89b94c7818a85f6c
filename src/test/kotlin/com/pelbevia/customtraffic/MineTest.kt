/*
 * Drives the app's 我的 section through Device, a screen driver, against StubServer, and checks each
 * screen against the server's JSON. Most tests start with `mine`, which logs in over plain HTTP,
 * stores the login in Hawk, launches the app, waits for a role to be stored and then opens the 我的
 * tab. Helpers read views by their id names: a TextView's text, the adapter list of the
 * RecyclerView that holds a row, the URL Glide has finished loading, or the text of a decoded QR
 * code. After an action, `me` reads the driver profile again from the server to confirm what the
 * app sent.
 */
package com.pelbevia.customtraffic

import android.content.pm.PackageInfo
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bumptech.glide.request.SingleRequest
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.orhanobut.hawk.Hawk
import com.pelbevia.customtraffic.bean.LoginRegisterBean
import com.pelbevia.customtraffic.bean.PosterStatisUserBean.PosterStatisUser
import com.pelbevia.customtraffic.bean.PosterUserBean.PosterUserInfo
import com.pelbevia.customtraffic.bean.UserBalanceListBean.UserBalanceInfo
import com.pelbevia.customtraffic.ui.view.act.CommWebActivity
import com.pelbevia.customtraffic.ui.view.act.LoginRegActivity
import com.pelbevia.customtraffic.ui.view.act.MainActivity
import com.pelbevia.customtraffic.ui.view.act.UserBalanceActivity
import com.pelbevia.customtraffic.ui.view.act.UserCommissionActivity
import device.Device
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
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
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer

/** 我的 (issue 13): profile, money, promotion, poster, settings, about — through the app's screens, the server stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class MineTest {
    /**
     * Shared by every `call` and by the direct image download in j27.
     */
    private val http = OkHttpClient()
    /**
     * Empty until `mine` logs in, and `call` always sends it as the token header. j3 never logs
     * in, so it stays empty there.
     */
    private var token = ""
    /**
     * Set by `mine` or by j3. `until` reads it on timeout, so it must be assigned before any wait
     * starts.
     */
    private lateinit var d: Device

    @Before
    fun up() {
        // EventBus creates its default bus lazily when this static field is null. Clearing it
        // gives each test a fresh bus, so subscribers registered by an earlier test's activities
        // cannot receive this test's events.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // Reset follows start so every test begins from the server's initial data: for example, a
        // balance of 860 and a commission of 120.
        StubServer.start(); StubServer.reset()
    }

    /**
     * Sends a GET when `form` is null and a POST form otherwise. It fails the test unless the
     * reply's code is 0, and it returns only the "body" element.
     */
    private fun call(path: String, form: Map<String, String>? = null): JsonElement {
        val b = Request.Builder().url("http://traffic-api.example$path").header("token", token)
        if (form != null) b.post(FormBody.Builder().apply { form.forEach { (k, v) -> add(k, v) } }.build())
        val j = JsonParser.parseString(http.newCall(b.build()).execute().body!!.string()).asJsonObject
        // The whole JSON is the failure message, so a refused call shows the server's reply.
        assertEquals(j.toString(), 0, j["code"].asInt)
        return j["body"]
    }

    /**
     * Makes a fresh request each time, so it always reflects the server's current state.
     */
    private fun me(): JsonObject = call("/v2/driver/getDriverInfo").asJsonObject
    /**
     * Makes one request per key: me("headImg", "nickName", "sex") fetches the profile three times
     * and reads each field as a string.
     */
    private fun me(vararg k: String) = k.map { me()[it].asString }

    /** The driver of company 1 logged in earlier (stored), the app started from the launcher, the 我的 tab opened. */
    private fun mine(before: () -> Unit = {}) {
        // The SMS code must be requested first, or `smsCode` returns null and the `!!` on the next
        // line throws.
        call("/v2/msg/sendMsg/13800000001/1")
        val list = Gson().fromJson(call("/v2/login/loginApp", mapOf("phone" to "13800000001", "yzmCode" to StubServer.smsCode("13800000001")!!)),
            Array<LoginRegisterBean>::class.java)
        // The login answer lists one entry per company. `first` throws if company 1 is missing.
        val me = list.first { it.companyId == 1 }
        token = me.token!!
        // Both keys are written before launch so the app starts already logged in. `before` runs
        // after this and before launch, so server edits or installed packages are in place when
        // the app first loads.
        Hawk.put("keyLoginList", ArrayList(list.toList())); Hawk.put("keyLoginInfo", me)
        before()
        d = Device()
        d.launch()
        // The default of -1 means the app has not yet stored a role. Tapping 我的 before then could
        // find no such tab.
        until { Hawk.get("keyCurUserRole", -1) != -1 }
        d.tap("我的")
    }

    private fun until(ok: () -> Boolean) {
        // Real wall-clock time: up to 8000 ms, polled every 50 ms, with `settle` between polls so
        // queued app work runs. On timeout, `check` throws with the current screen dump.
        val end = System.currentTimeMillis() + 8000
        while (!ok()) { check(System.currentTimeMillis() < end) { "timed out: " + d.screen() }; Thread.sleep(50); d.settle() }
    }

    private fun text(id: String) = (d.find(id) as TextView).text.toString()
    /**
     * Walks up from any view in a row to its first RecyclerView ancestor and returns that
     * adapter's data list, so any row field can locate the list. It throws NoSuchElementException
     * if there is no RecyclerView above.
     */
    private fun data(rowView: String) = ((generateSequence(d.find(rowView)) { it.parent as? View }.first { it is RecyclerView } as RecyclerView)
        .adapter as BaseQuickAdapter<*, *>).data
    private fun records() = data("typeNameT").map { (it as UserBalanceInfo).typeName }
    private fun people() = data("userNameT").map { (it as PosterStatisUser).nickName }
    /**
     * Picks the tab label with the largest text size, relying on the selected tab being drawn
     * larger. On a tie, `maxByOrNull` returns the first label.
     */
    private fun selectedTab(vararg tabs: String) = tabs.maxByOrNull { (d.find(it) as TextView).textSize }
    /** Waits out the app's 500 ms guard against double taps (it reads the wall clock). */
    private fun pause() = Thread.sleep(520)

    /** The address of the picture Glide has finished loading into an image view (null before). */
    private fun shown(id: String): String? = (d.find(id).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as? SingleRequest<*>)
        ?.takeIf { it.isComplete }?.let { SingleRequest::class.java.getDeclaredField("model").apply { isAccessible = true }.get(it)?.toString() }

    /** The text of the QR code a view shows. */
    private fun qr(id: String): String {
        val b = ((d.find(id) as ImageView).drawable as BitmapDrawable).bitmap
        // Copies the bitmap's ARGB pixels row by row for ZXing. `decode` throws if no QR code is
        // found.
        val p = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(b.width, b.height, p)))).text
    }

    @Test
    fun j26_minePageShowsTheServersProfileAndTheFleetPopupDialsTheLeader() {
        // The nickname is changed on the server before launch, so 我的 must show the server's value
        // rather than the one stored at login.
        mine { call("/v2/driver/editDriverInfo", mapOf("nickName" to "王大师")) }
        // The expected values pair by position with the ids in the second list.
        assertEquals(listOf("王大师", "一车队", "手机号：13800000001", "当前单位：星辰客运", "860", "120"),
            listOf("userNameT", "userDescT", "userPhoneT", "userCompanyT", "userMoneyT", "curMoneyT").map(::text))
        // The head picture loads asynchronously, so the test polls instead of asserting at once.
        until { shown("userHeadImgV") == "http://images.example/v2/imgfile/getImg/head_1.png" }
        d.tap("userDescT")
        assertEquals(listOf("车队名称：一车队", "车队队长：赵队长", "联系电话：13800000009"), listOf("groupNameT", "leaderNameT", "leaderPhoneT").map(::text))
        d.tap("callPhoneBtn")
        assertTrue(d.screen().contains("确定拨打电话:13800000009吗?"))
        // `tap` returns the driver's log of the step, which includes any started intent, here a
        // DIAL intent.
        assertTrue(d.tap("拨号").contains("act=android.intent.action.DIAL"))
    }

    @Test
    fun j27_profileEditUploadsThePickedPictureAndSavesNicknameAndSex() {
        mine()
        d.tap("editProfileBtn")
        assertEquals(listOf("王师傅", "男", "鄂A·D1001"), listOf("userNameE", "sexT", "plateNoT").map(::text))
        d.tap("headImgRy")
        // A 32×32 black PNG. It is later compared byte for byte with what the image host returns,
        // proving the upload sent the file unchanged.
        val f = File.createTempFile("head", ".png").apply { ImageIO.write(BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", this) }
        assertTrue(d.pick(f.path).contains("toast: 上传拍摄/选择图片成功"))
        until { shown("userHeadImgV") == "http://images.example/v2/imgfile/getImg/up_1.png" }
        d.type("userNameE", "王大师")
        d.tap("sexRy"); d.tap("保密")
        assertTrue(d.tap("完成").contains("toast: 更新信息成功!"))
        // Choosing 保密 is stored as sex "2". The head picture now names the uploaded file.
        assertEquals(listOf("up_1.png", "王大师", "2"), me("headImg", "nickName", "sex"))
        val img = http.newCall(Request.Builder().url("http://images.example/v2/imgfile/getImg/up_1.png").build()).execute().body!!.bytes()
        assertTrue(img.contentEquals(f.readBytes()))
        // After 1.1 s of device time the edit screen has given way to MainActivity, whose name
        // field must already show the saved nickname.
        d.waitMs(1100)
        assertTrue(d.topActivity is MainActivity && text("userNameT") == "王大师")
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp-xhdpi") // the phone of the start command: a pull reaches the list
    fun j28_balanceFromTheServerAndItsHistoryByTab() {
        mine()
        // Applied on the server before the balance screen opens, so that screen must read it: 860
        // − 60 = 800.
        call("/v1/extract/applyExtract", mapOf("type" to "1", "weiXinAccount" to "wx_wangjg", "money" to "60"))
        d.tap("balanceLy")
        assertEquals("800", text("myMoneyT"))
        assertEquals(listOf("余额提现", "余额提现", "车票收入", "充值"), records())
        assertEquals("-60", text("showMoneyT"))
        d.tap("收入")
        assertEquals(listOf("车票收入", "充值"), records())
        assertEquals("+81", text("showMoneyT"))
        d.tap("提现")
        assertEquals(listOf("余额提现", "余额提现"), records())
        // a pull up loads the next page
        repeat(9) { call("/v1/extract/applyExtract", mapOf("type" to "1", "weiXinAccount" to "wx_wangjg", "money" to "10")) }
        d.swipe("typeNameT", "down")
        assertEquals(10, records().size)
        repeat(4) { d.swipe("typeNameT", "up") }
        assertEquals(11, records().size)
    }

    @Test
    fun j29_balanceWithdrawalFollowsTheServersRulesAndLowersTheBalance() {
        mine()
        d.tap("balanceLy"); d.tap("goToWithDraw")
        val s = d.screen()
        // The hint carries the server's minimum of 10.0.
        assertTrue(s, s.contains("title: 余额提现") && s.contains("hint=\"最低提现金额10.0元\""))
        assertEquals(listOf("当前可提金额为860元", "wx_wangjg", "提现手续费：1%"), listOf("canUseMoneyT", "opTypeValueT", "rateInfoT").map(::text))
        d.type("withDrawE", "100")
        assertTrue(d.tap("submitApplyBtn").contains("toast: 余额提现申请成功,请耐心等待"))
        // The server balance drops by exactly the amount asked: 860 − 100 = 760.
        assertEquals("760", me("rechargeBalance")[0])
        d.waitMs(1100)
        assertTrue(d.topActivity is UserBalanceActivity && text("myMoneyT") == "760" && text("showMoneyT") == "-100")
    }

    @Test
    fun j30_commissionFromTheServerAndItsHistoryByTab() {
        mine()
        d.tap("userCommissionLy")
        // Available and pending commission come straight from the server.
        assertEquals(listOf("120", "45"), listOf("canUseMoneyT", "waitMoneyT").map(::text))
        assertTrue(d.screen().contains("goToWithDrawBtn \"去提现\""))
        assertEquals(listOf("佣金提现", "推广佣金"), records())
        d.tap("提现")
        assertEquals(listOf("佣金提现"), records())
        d.tap("收入")
        assertEquals(listOf("推广佣金"), records())
    }

    @Test
    fun j31_commissionWithdrawalLowersTheCommission() {
        mine()
        d.tap("userCommissionLy"); d.tap("goToWithDrawBtn")
        assertTrue(d.screen().contains("title: 佣金提现"))
        assertEquals(listOf("当前可提佣金为120.0元", "微信号", "wx_wangjg"), listOf("canUseMoneyT", "opTypeNameT", "opTypeValueT").map(::text))
        d.type("withDrawE", "50")
        assertTrue(d.tap("submitApplyBtn").contains("toast: 佣金提现申请成功,请耐心等待"))
        // 120 − 50 = 70 on the server.
        assertEquals("70", me("mktCurryjMoney")[0])
        d.waitMs(1100)
        assertTrue(d.topActivity is UserCommissionActivity && text("canUseMoneyT") == "70" && text("showMoneyT") == "-50")
    }

    @Test
    fun j32_bindingTheWithdrawalAccountSavesItAndTheWithdrawalUsesIt() {
        mine()
        d.tap("withdrawRy")
        // The bind screen opens prefilled with the server's current account and real name.
        assertEquals(listOf("wx_wangjg", "王建国"), listOf("weChatE", "userNameE").map(::text))
        d.type("weChatE", "wx_wjg2024"); d.type("userNameE", "王建军")
        assertTrue(d.tap("submitBindBtn").contains("toast: 绑定成功!"))
        assertEquals(listOf("wx_wjg2024", "王建军"), me("weixinAccount", "trueName"))
        d.waitMs(1100)
        d.tap("balanceLy"); d.tap("goToWithDraw")
        // The withdrawal screen reads the newly bound account, not the one stored at login.
        assertEquals("wx_wjg2024", text("opTypeValueT"))
    }

    @Test
    fun j33_promotionOrdersWithTodaysCount() {
        mine()
        d.tap("promotionOrderLy")
        assertEquals("1", text("toDayNumT"))
        // Rows keep the server's order and status values. `showResultT` below reads the first row.
        assertEquals(listOf("小林" to 1, "阿杰" to 0, "晓雯" to 2), data("showResultT").map { (it as PosterUserInfo).nickName to it.status })
        assertEquals("推广成功", text("showResultT"))
        assertTrue(d.screen().contains("推广失败"))
    }

    @Test
    fun j34_promotionStatisticsByLevelAndSearchedByNickname() {
        mine()
        d.tap("promotionStatisticsLy")
        assertEquals("3", text("toDayNumT"))
        assertEquals(listOf("小林", "阿杰"), people())
        d.tap("二级(1)")
        assertEquals(listOf("大伟"), people())
        d.tap("一级(2)")
        // quick keystrokes: only the last answer stays
        (d.find("searchE") as EditText).setText("杰")
        d.type("searchE", "阿")
        assertEquals(listOf("阿杰"), people())
        // These are the first row's money and order count after the search.
        assertEquals(listOf("45", "1"), listOf("showMoneyT", "showResultT").map(::text))
    }

    @Test
    fun j35_salePosterShowsTheServersQrAndSavesToStorageWithPermission() {
        mine()
        d.tap("salePosterLy")
        assertEquals("王师傅", text("userNameT"))
        // The QR content is the share link the server supplies.
        assertEquals("http://app.example/share?company=1&sharer=1", qr("qrCodeImgV"))
        // The poster loads the head picture from a different host than the profile page.
        until { shown("userHeadImgV") == "http://poster-host.example/v2/imgfile/getImg/head_1.png" }
        d.longtap("contentLy")
        // Saving first asks for both storage permissions. The file is written only after `grant`.
        assertTrue(d.tap("savePicLy").contains("asks permission: READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE"))
        assertTrue(d.grant(), d.screen().contains("保存成功,请至相册查看"))
        // The file is named after the nickname shown on the poster.
        assertTrue(File(Environment.getExternalStorageDirectory(), "王师傅海报.png").length() > 0)
    }

    @Test
    fun j36_driverInvitationSharesToWeChat() {
        // Runs before launch so the package manager already reports the share target installed
        // when the screen checks for it.
        mine { shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" }) }
        d.tap("inviteRy")
        assertEquals("王建国", text("userNameT"))
        assertEquals("http://app.example/invite?company=1&inviter=1", qr("qrCodeImgV"))
        d.tap("stephenTitleRightV")
        val s = d.screen()
        // The invitation's sheet offers sharing but no save entry.
        assertTrue(s, s.contains("shareWeChatLy") && !s.contains("savePicLy"))
        val out = d.tap("shareMomentLy")
        // The share is a SEND intent aimed at that installed package.
        assertTrue(out, out.contains("act=android.intent.action.SEND") && out.contains("pkg=com.tencent.mm"))
    }

    @Test
    fun j37_notificationSwitchIsSavedOnTheServer() {
        mine()
        d.tap("settingRy")
        assertTrue(d.screen().contains("notifySwb on"))
        d.tap("notifySwb")
        assertTrue(d.screen().contains("notifySwb off"))
        // The switch is saved on the server ("0" is off), and reopening the settings reads it back
        // as off.
        assertEquals("0", me("isNotice")[0])
        d.back()
        d.tap("settingRy")
        assertTrue(d.screen().contains("notifySwb off"))
    }

    @Test
    fun j38_aboutUsFromTheServerWithItsAgreementLinks() {
        mine()
        d.tap("aboutRy")
        assertEquals(listOf("客运通为定制客运的司机与调度提供派单、检票与班次管理。", "公司地址：武汉市洪山区光谷大道1号", "客运通技术部", "联系方式：400-000-0000"),
            listOf("contentT", "addressT", "supportT", "contactT").map(::text))
        d.tap("protocol1T")
        assertTrue(d.topActivity is CommWebActivity)
        // The link opens CommWebActivity, and its WebView's last loaded URL is the policy page.
        assertEquals("http://portal.example/v3/policyagreement/policy", shadowOf(web()).lastLoadedUrl)
    }

    /**
     * Walks the view tree level by level from the decor view, stopping when a level is empty, and
     * returns the first WebView. It throws if there is none.
     */
    private fun web() = generateSequence(listOf(d.topActivity!!.window.decorView)) { l -> l.flatMap { (it as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
        .flatten().first { it is WebView } as WebView

    @Test
    fun j3_agreementOpensInTheWebScreenWithThePagesTitleAndBackWalksItsHistory() {
        // There is no `mine` here: nothing is logged in, so the launch shows the login screen and
        // `d` is set directly.
        d = Device()
        d.launch()
        assertTrue(d.topActivity is LoginRegActivity)
        d.tap("protocolT")
        val w = web()
        assertEquals("http://app.example/v3/policyagreement/agreement", shadowOf(w).lastLoadedUrl)
        // The page title reaches the app only through this WebChromeClient callback, invoked here
        // by hand.
        shadowOf(w).webChromeClient.onReceivedTitle(w, "用户协议")
        assertTrue(d.screen().contains("title: 用户协议"))
        // While the WebView can go back, Back walks its history and the screen stays open. Once it
        // cannot, Back closes the screen.
        shadowOf(w).setCanGoBack(true)
        d.back()
        assertTrue(d.topActivity is CommWebActivity && shadowOf(w).goBackInvocations == 1)
        shadowOf(w).setCanGoBack(false)
        d.back()
        assertTrue(d.topActivity is LoginRegActivity)
        d.tap("protocol2T")
        assertEquals("http://app.example/v3/policyagreement/policy", shadowOf(web()).lastLoadedUrl)
    }

    // ---------------------------------------------------------------- rules

    @Test
    fun withdrawalRefusesEmptyZeroTooLargeAndTooSmallAmountsForBalanceAndCommission() {
        mine()
        d.tap("balanceLy"); d.tap("goToWithDraw")
        // Amounts against a balance of 860 and a minimum of 10: empty and 0 are malformed, 861 is
        // above the balance, and 5 is below the minimum. `pause` follows each tap so the next one
        // is not dropped.
        for ((amount, hint) in listOf("" to "请输入正确的提现金额", "0" to "请输入正确的提现金额", "861" to "提现的金额不能大于余额", "5" to "提现的金额不能小于最低提现值")) {
            d.type("withDrawE", amount)
            assertTrue(amount, d.tap("submitApplyBtn").contains("toast: $hint"))
            pause()
        }
        // None of the refused amounts reached the server.
        assertEquals("860", me("rechargeBalance")[0])
        d.tap("allMoneyUseT")
        // "All" fills in the whole balance, formatted as a decimal.
        assertEquals("860.0", text("withDrawE"))
        d.back(); d.back()
        d.tap("userCommissionLy"); d.tap("goToWithDrawBtn")
        // 121 is one above the commission of 120. 9 is refused as below the commission minimum.
        d.type("withDrawE", "121")
        assertTrue(d.tap("submitApplyBtn").contains("toast: 提现的金额不能大于余额"))
        pause()
        d.type("withDrawE", "9")
        assertTrue(d.tap("submitApplyBtn").contains("toast: 提现的金额不能小于最低提现值"))
        assertEquals("120", me("mktCurryjMoney")[0])
    }

    @Test
    fun sortHeadersEachToggleDescThenAscAndKeepTheirOwnDirection() {
        mine()
        d.tap("promotionStatisticsLy")
        // Taps a header, waits out the double-tap guard and reads the reordered names.
        fun sort(h: String) = d.tap(h).let { pause(); people() }
        assertEquals("推广人 desc", listOf("阿杰", "小林"), sort("sortGroupT"))
        assertEquals("推广人 asc", listOf("小林", "阿杰"), sort("sortGroupT"))
        assertEquals("订单金额 desc", listOf("小林", "阿杰"), sort("sortMoneyT"))
        assertEquals("订单金额 asc", listOf("阿杰", "小林"), sort("sortMoneyT"))
        assertEquals("推广人 resumes: desc", listOf("阿杰", "小林"), sort("sortGroupT"))
        assertEquals("订单数 desc", listOf("小林", "阿杰"), sort("sortOrderT"))
        assertEquals("订单数 asc", listOf("阿杰", "小林"), sort("sortOrderT"))
    }

    @Test
    fun nicknameAndBothAccountFieldsAreRequired() {
        mine()
        d.tap("editProfileBtn")
        // A nickname of only spaces counts as empty.
        d.type("userNameE", "  ")
        assertTrue(d.tap("完成").contains("toast: 昵称不能为空!"))
        d.back()
        d.tap("withdrawRy")
        d.type("weChatE", "")
        assertTrue(d.tap("submitBindBtn").contains("toast: 请输入微信号/真实姓名再绑定!"))
        pause()
        // A blank real name is refused even when the account field is filled.
        d.type("weChatE", "wx_new"); d.type("userNameE", " ")
        assertTrue(d.tap("submitBindBtn").contains("toast: 请输入微信号/真实姓名再绑定!"))
        // Neither refusal saved anything, and the bind screen stays open.
        assertEquals(listOf("王师傅", "wx_wangjg", "王建国"), me("nickName", "weixinAccount", "trueName"))
        assertTrue(d.topActivity !is MainActivity)
    }

    @Test
    fun tabSegmentAndPagerFollowEachOther() {
        mine()
        d.tap("userCommissionLy")
        val pager = d.find("typeViewPager") as ViewPager
        val tabs = arrayOf("全部", "提现", "收入")
        d.tap("收入")
        // Tapping the third tab moves the pager to index 2.
        assertEquals(2, pager.currentItem)
        assertEquals("收入", selectedTab(*tabs))
        pager.currentItem = 1
        // Setting the pager by hand must move the tab highlight. `settle` runs the page-change
        // handlers first.
        d.settle()
        assertEquals("提现", selectedTab(*tabs))
        assertEquals(listOf("佣金提现"), records())
        assertFalse(d.screen().contains("推广佣金"))
    }
}
