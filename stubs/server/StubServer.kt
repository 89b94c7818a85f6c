// Stands in for the company's backend: the HTTP API and image hosts (127.0.0.1:80) and the push websocket (127.0.0.1:7090).
package server

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URI
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.random.Random

private typealias M = MutableMap<String, Any?>

/** A refused request: answered with this code and message. */
private class Refused(val code: Int, msg: String) : Exception(msg)

@Suppress("UNCHECKED_CAST")
object StubServer {
    private val gson = GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    private val usage = "commands: order <plan> <passenger phone> [count] | reset | sms <phone>"
    private class Ses(val customerId: Int, val companyId: Int, val group: String)

    private lateinit var db: M
    private val sms = HashMap<String?, String>()      // last code issued per phone
    private val valid = HashMap<String, String>()    // codes not used yet
    private val sessions = HashMap<String?, Ses>()    // token -> account and company
    private val images = HashMap<String, ByteArray>()
    private var hub: Hub? = null
    private var uploads = 0
    private var started = false
    private var lock: Any? = null
    private val png by lazy {
        val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 64) img.setRGB(x, y, if ((x / 16 + y / 16) % 2 == 0) 0x3D7EFF else 0xFFFFFF)
        ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    /** Starts both servers once per JVM (a server already answering on port 80 counts); returns when both listen. */
    @JvmStatic @Synchronized fun start() {
        if (started) return
        // One test JVM at a time: another JVM's reset() or exit would pull this one's state from under it.
        if (lock == null) lock = runCatching {
            java.nio.channels.FileChannel.open(File(System.getProperty("java.io.tmpdir"), "stub-server.lock").toPath(),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.WRITE).lock()
        }.getOrNull()
        reload()
        val http = try {
            HttpServer.create(InetSocketAddress("127.0.0.1", 80), 0)
        } catch (e: BindException) {
            if (runCatching { admin("ping") }.getOrNull() == "stub") return else throw e
        }
        http.executor = Executors.newCachedThreadPool { Thread(it, "stub-http").apply { isDaemon = true } }
        http.createContext("/") { serve(it) }
        http.start()
        val h = Hub()
        h.isReuseAddr = true
        h.start()
        if (!h.ready.await(10, TimeUnit.SECONDS) || h.failed != null) throw IllegalStateException("websocket port 7090", h.failed)
        hub = h
        started = true
        log("HTTP on 127.0.0.1:80, websocket on 127.0.0.1:7090")
    }

    /** Reloads the seed state (ends all tokens and websocket links). */
    @JvmStatic fun reset() { admin("reset") }

    /** The last SMS code issued for [phone]. */
    @JvmStatic fun smsCode(phone: String): String? = admin("sms $phone").ifEmpty { null }

    @JvmStatic fun main(args: Array<String>) {
        start()
        log(usage)
        generateSequence(::readLine).filter { it.isNotBlank() }.forEach { println(admin(it.trim())) }
        Thread.sleep(Long.MAX_VALUE)
    }

    // Commands go over HTTP so that they reach the running server from any class loader (Robolectric sandboxes).
    private fun admin(cmd: String) = URL("http://127.0.0.1/_stub/" + URLEncoder.encode(cmd, "UTF-8").replace("+", "%20"))
        .openConnection(Proxy.NO_PROXY).getInputStream().use { String(it.readBytes(), Charsets.UTF_8) }

    @Synchronized private fun command(line: String): String {
        val w = line.trim().split(Regex("\\s+"))
        return when (w[0]) {
            "ping" -> "stub"
            "reset" -> { reload(); "state reset from seed" }
            "sms" -> sms[w.getOrNull(1)] ?: ""
            "order" -> if (w.size < 3) usage else newOrder(w[1].toIntOrNull(), w[2], w.getOrNull(3)?.toIntOrNull() ?: 1)
            else -> usage
        }
    }

    private fun reload() {
        db = gson.fromJson(File("stubs/server/seed.json").readText(), object : TypeToken<M>() {}.type)
        fix(db)
        t("orders").forEach { it["companyId"] = plan(it.i("dispatcherId"))!!["companyId"] }
        sms.clear(); valid.clear(); sessions.clear(); images.clear()
        (db["images"] as List<String>).forEach { images[it] = png }
        hub?.connections?.forEach { it.close() }
    }

    private fun fix(v: Any?): Any? = when (v) {
        is MutableMap<*, *> -> v.apply { (this as M).replaceAll { _, x -> fix(x) } }
        is MutableList<*> -> v.apply { (this as MutableList<Any?>).replaceAll { fix(it) } }
        is String -> Regex("^@(-?\\d+)").find(v)?.let { LocalDate.now().plusDays(it.groupValues[1].toLong()).toString() + v.substring(it.value.length) } ?: v
        else -> v
    }

    private fun log(s: String) = println("[stub-server] $s")
    private fun no(code: Int, msg: String): Nothing = throw Refused(code, msg)
    private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
    private val today get() = LocalDate.now().toString()
    private fun M.i(k: String) = (this[k] as? Number)?.toInt() ?: (this[k] as? String)?.toIntOrNull()
    private fun M.d(k: String) = (this[k] as? Number)?.toDouble() ?: 0.0
    private fun M.s(k: String) = this[k]?.toString()
    private fun M.l(k: String) = this[k] as MutableList<M>
    private fun t(k: String) = db[k] as MutableList<M>
    private fun next(k: String, id: String) = (t(k).maxOfOrNull { it.i(id) ?: 0 } ?: 0) + 1

    // ---------------------------------------------------------------- HTTP
    private fun serve(x: HttpExchange) {
        try {
            val path = x.requestURI.path
            val p = HashMap<String, String>()
            form(x.requestURI.rawQuery, p)
            val body = x.requestBody.readBytes()
            val ct = x.requestHeaders.getFirst("Content-Type") ?: ""
            val file = if (ct.startsWith("multipart/")) multipart(body, ct, p) else { form(String(body, Charsets.UTF_8), p); null }
            when {
                path.startsWith("/_stub/") -> reply(x, 200, "text/plain; charset=utf-8", command(path.substring(7)).toByteArray())
                path.startsWith("/v2/imgfile/getImg/") -> {
                    val img = synchronized(this) { images[path.substringAfterLast('/')] }
                    if (img == null) reply(x, 404, "text/plain", "no such image".toByteArray())
                    else reply(x, 200, if (img[0] == 0x89.toByte()) "image/png" else "image/jpeg", img)
                }
                path.startsWith("/v3/policyagreement/") -> {
                    val title = if (path.endsWith("policy")) "隐私政策" else "用户协议"
                    reply(x, 200, "text/html; charset=utf-8", "<html><head><title>$title</title></head><body><h3>$title</h3><p>本协议约定平台与司机、调度之间的权利与义务。</p></body></html>".toByteArray())
                }
                else -> {
                    val res = synchronized(this) {
                        try {
                            mapOf("code" to 0, "msg" to "success", "body" to (api(path, p, x.requestHeaders.getFirst("token"), file) ?: emptyMap<String, Any>()))
                        } catch (e: Refused) {
                            mapOf("code" to e.code, "msg" to e.message)
                        }
                    }
                    log("${x.requestMethod} $path $p -> ${res["code"]} ${res["msg"]}")
                    reply(x, 200, "application/json; charset=utf-8", gson.toJson(res).toByteArray())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { reply(x, 500, "text/plain", e.toString().toByteArray()) }
        } finally {
            x.close()
        }
    }

    private fun reply(x: HttpExchange, code: Int, type: String, b: ByteArray) {
        x.responseHeaders.set("Content-Type", type)
        x.sendResponseHeaders(code, b.size.toLong())
        x.responseBody.write(b)
    }

    private fun form(s: String?, p: MutableMap<String, String>) = s?.split("&")?.filter { "=" in it }?.forEach {
        val (k, v) = it.split("=", limit = 2).map { u -> URLDecoder.decode(u, "UTF-8") }
        p[k] = v
    }

    private fun multipart(body: ByteArray, ct: String, p: MutableMap<String, String>): ByteArray? {
        var file: ByteArray? = null
        String(body, Charsets.ISO_8859_1).split("--" + ct.substringAfter("boundary=").trim('"')).forEach { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val v = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            if ("filename=" in head) file = v else p[name] = String(v, Charsets.UTF_8)
        }
        return file
    }

    // ---------------------------------------------------------------- API
    private fun api(path: String, p: Map<String, String>, token: String?, file: ByteArray?): Any? {
        fun int(k: String) = p[k]?.toIntOrNull()
        if (path.startsWith("/v2/msg/sendMsg/")) {
            val phone = path.removePrefix("/v2/msg/sendMsg/").substringBefore('/')
            if (!phone.matches(Regex("1\\d{10}"))) no(1001, "手机号格式不正确")
            val c = "%06d".format(Random.nextInt(1000000))
            sms[phone] = c; valid[phone] = c
            log("SMS to $phone: 您的验证码是$c")
            return null
        }
        if (path == "/v2/login/loginApp") {
            val phone = p["phone"] ?: ""
            if (valid[phone] == null || valid[phone] != p["yzmCode"]) no(1002, "验证码错误或已失效")
            valid.remove(phone)
            val a = t("accounts").firstOrNull { it["phone"] == phone } ?: return emptyList<Any>()
            val g = UUID.randomUUID().toString().substring(0, 8)
            return a.l("roles").map {
                val k = "$g-${it.i("companyId")}"
                sessions[k] = Ses(a.i("customerId")!!, it.i("companyId")!!, g)
                bean(a, it.i("companyId")!!, k)
            }
        }
        if (path.startsWith("/v2/driver/logout/")) {
            val s = sessions[path.substringAfterLast('/')] ?: no(405, "登录状态已失效,请重新登录")
            sessions.values.removeIf { it.group == s.group }
            hub?.connections?.filter { sessions[it.getAttachment<String>()] == null }?.forEach { it.close() }
            return null
        }
        // no token yet (company not chosen) is refused plainly; only a sent, ended token is 405
        val s = sessions[token] ?: if (token == null) no(401, "请先选择服务商") else no(405, "登录状态已失效,请重新登录")
        val cid = s.companyId
        val a = t("accounts").first { it.i("customerId") == s.customerId }
        val r = a.l("roles").first { it.i("companyId") == cid }
        val me = r.i("driverId")
        fun drv(): Int = me ?: no(403, "当前账号没有司机权限")
        fun dsp() = r["dispatcherManId"] ?: no(403, "当前账号没有调度权限")
        fun order(): M = t("orders").firstOrNull { it.i("orderId") == int("orderId") && it.i("companyId") == cid } ?: no(1004, "订单不存在")
        fun myOrder(): M = order().also { if (it.i("driverId") != drv()) no(1008, "该订单不属于您") }
        fun myPlan(): M = t("plans").firstOrNull { it.i("dispatcherId") == int("dispatcherId") && it.i("companyId") == cid } ?: no(1006, "发车计划不存在")
        fun mine() = t("messages").filter { it.i("to") == s.customerId && it.i("companyId") == cid }
        fun myMsg(): M = t("messages").firstOrNull { it.i("id") == int("msgId") && it.i("to") == s.customerId } ?: no(1005, "消息不存在")
        fun unread() = mine().count { it.i("isRead") == 0 }
        fun poster(url: String) = mapOf("nickName" to a["nickName"], "trueName" to a["trueName"], "headImg" to a["headImg"], "sex" to a["sex"], "qrCodeImg" to url)
        fun set(kind: String) = HashMap((db["withdraw"] as M)[kind] as M)
        if ("PopupMsg" in path) {
            val m = myMsg()
            val o = t("orders").firstOrNull { it.i("orderId") == m.i("orderId") } ?: no(1005, "消息没有关联的订单")
            return ob(o, m.i("msgType") in listOf(13, 14, 15))
        }
        return when (path) {
            "/v2/driver/getOrgList" -> sessions.filter { it.value.group == s.group }.map { bean(a, it.value.companyId, it.key!!) }
            "/v2/driver/getDriverInfo" -> bean(a, cid, token!!)
            "/v2/driver/pushIdenti/update" -> { a["pushType"] = int("pushType"); a["pushIdenti"] = p["pushIdenti"]; null }
            "/v2/driver/editDriverInfo" -> {
                if (p["nickName"]?.isBlank() == true) no(1030, "昵称不能为空")
                listOf("weixinAccount", "trueName", "headImg", "nickName").forEach { k -> p[k]?.let { a[k] = it } }
                listOf("isNotice", "sex").forEach { k -> int(k)?.let { a[k] = it } }
                null
            }
            "/v2/imgfile/uploadImg" -> {
                if (file == null || file.isEmpty()) no(1031, "未收到图片文件")
                val n = "up_${++uploads}.${if (file[0] == 0x89.toByte()) "png" else "jpg"}"
                images[n] = file
                mapOf("fileName" to n)
            }
            "/v2/system/getSystemInfo" -> db["system"]
            "/v2/driver/getAboutUs" -> db["about"]
            "/v2/driver/inviteDriverInfo" -> poster("http://app.example/invite?company=$cid&inviter=${s.customerId}")
            "/v2/eds/getShareThePosterInfo" -> poster("http://app.example/share?company=$cid&sharer=${s.customerId}")
            "/v2/driverPlatform/getCheckTicketInfo" -> {
                val d = drv()
                val os = t("orders").filter { it.i("driverId") == d && live(it) && plan(it.i("dispatcherId"))!!["fastDate"] == today }
                val sum = pax(os); val yes = pax(os.filter { it.i("isCheckTicket") == 1 })
                mapOf("sumCheckTicketNum" to sum, "yesCheckTicketNum" to yes, "noCheckTicketNum" to sum - yes, "noReadNum" to unread(),
                    "dispatcherMgrNum" to t("plans").count { it.i("driverId") == d && it.s("fastDate")!! >= today },
                    "orderMgrNum" to t("orders").count { it.i("driverId") == d && it.i("status") == 3 && it.i("driverStatus") == 0 })
            }
            "/v2/dispatcherPlatform/getDispatcherPlatformInfo" -> {
                dsp()
                val os = t("orders").filter { it.i("companyId") == cid && it.i("status") == 3 }
                mapOf("currOrderNum" to os.count { it.i("mgrStatus") in listOf(0, 3) }, "orderMgrNum" to os.count { it.i("mgrStatus") == 3 },
                    "currTicketNum" to pax(os.filter { it.i("isCheckTicket") == 1 && plan(it.i("dispatcherId"))!!["fastDate"] == today }),
                    "dispatcherMgrNum" to t("plans").count { it.i("companyId") == cid && it.s("fastDate")!! >= today }, "noReadNum" to unread())
            }
            "/v2/driverOrder/scanDriverCheckTicket", "/v2/dispatcherOrder/scanDispatcherCheckTicket" -> {
                val byDriver = path.startsWith("/v2/driverOrder/")
                if (byDriver) drv() else dsp()
                val o = t("orders").firstOrNull { it.i("companyId") == cid && it["checkTicketNo"] == p["checkTicketNo"]?.trim() } ?: no(1007, "无效的车票二维码")
                if (byDriver && o.i("driverId") != me) no(1008, "该车票不属于您的车次")
                int("dispatcherId")?.let { if (it > 0 && it != o.i("dispatcherId")) no(1008, "该车票不属于本班次") }
                check(o)
                ob(o, byDriver)
            }
            "/v2/scheduling/stopList" -> { val d = drv(); stops(t("plans").filter { it.i("driverId") == d }, int("type")) }
            "/v2/dispatcher/stopList" -> { dsp(); stops(t("plans").filter { it.i("companyId") == cid }, int("type")) }
            "/v2/scheduling/schedulingListByPage" -> {
                val d = drv()
                plans(t("plans").filter { it.i("driverId") == d && (it.s("fastDate")!! < today) == (int("type") == 2) }, p)
            }
            "/v2/dispatcher/dispatcherListByPage" -> {
                dsp()
                plans(t("plans").filter { it.i("companyId") == cid && p["fastDate"].let { f -> f.isNullOrBlank() || f == it["fastDate"] } }, p)
            }
            "/v2/driverOrder/getSiteAddressList" -> { val d = drv(); sites(t("orders").filter { it.i("driverId") == d }) }
            "/v2/dispatcherOrder/getSiteAddressList" -> { dsp(); sites(t("orders").filter { it.i("companyId") == cid }) }
            "/v2/driverOrder/getReceiptOrderListByPage", "/v2/driverOrder/getDriverOrderListByPage" -> {
                val d = drv(); orders(t("orders").filter { it.i("driverId") == d }, p, "driverStatus", true)
            }
            "/v2/dispatcherOrder/getDispatcherOrderListByPage" -> { dsp(); orders(t("orders").filter { it.i("companyId") == cid }, p, "mgrStatus", false) }
            "/v2/driverOrder/getDriverOrderInfoById" -> {
                // the app opens this driver page also for a dispatcher's ticket scan
                val o = order()
                if (o.i("driverId") != me && r["dispatcherManId"] == null) no(1008, "该订单不属于您")
                ob(o, true).apply {
                    val la = p["lat"]?.toDoubleOrNull(); val lo = p["lng"]?.toDoubleOrNull()
                    if (la != null && lo != null) {
                        put("startKilo", km(la, lo, d("startLat"), d("startLng"))); put("endKilo", km(la, lo, d("endLat"), d("endLng")))
                    }
                }
            }
            "/v2/dispatcherOrder/getDispatcherOrderInfoById" -> { dsp(); ob(order(), false) }
            "/v2/driverOrder/driverReceiveOrder" -> {
                val d = drv(); val o = order()
                if (o.i("driverId").let { it != null && it != d }) no(1008, "该订单不属于您")
                when (int("status")) {
                    1 -> {
                        if (o.i("status") != 3 || o.i("driverStatus") != 0) no(1003, "订单已被处理,无法接单")
                        o["driverId"] = d; o["driverStatus"] = 1
                        if (o.i("mgrStatus") == 0) o["mgrStatus"] = 1
                    }
                    2 -> {
                        if (!open(o) || o.i("driverStatus") !in listOf(0, 1)) no(1003, "订单当前状态不能拒单")
                        o["driverStatus"] = 2; o["mgrStatus"] = 3; o["cancelType"] = int("cancelType")
                        dispatchers(cid).forEach { msg(it, cid, 12, "司机退单", o) }
                    }
                    else -> no(1000, "参数错误")
                }
                null
            }
            "/v2/dispatcherOrder/dispatcherReceiveOrder", "/v2/dispatcherOrder/dispatcherChangeOrder" -> {
                dsp(); val o = order()
                val st = if (path.endsWith("ChangeOrder")) 3 else int("status")
                if (!open(o) || o.i("mgrStatus") !in (if (st == 3) listOf(1) else listOf(0, 3))) no(1003, "订单当前状态不允许该操作")
                when (st) {
                    2 -> { o["mgrStatus"] = 2; o["status"] = 6; o["driverStatus"] = 2; o["cancelType"] = int("cancelType") }
                    1, 3 -> {
                        assign(o, cid, int("carId"), int("driverId"), int("guideId"))
                        o["mgrStatus"] = 1; o["driverStatus"] = if (o["driverId"] != null) 1 else 0
                        custOfDriver(o.i("driverId"))?.let { msg(it, cid, 13, "分派通知", o) }
                    }
                    else -> no(1000, "参数错误")
                }
                null
            }
            "/v2/driverOrder/checkTicket" -> { check(myOrder()); null }
            "/v2/pushmsg/listByPage" -> page(mine().sortedByDescending { it.i("id") }, p)
            "/v2/pushmsg/read" -> { if (p["all"] == "1") mine().forEach { it["isRead"] = 1 } else myMsg()["isRead"] = 1; null }
            "/v2/pushmsg/commonMsgInfo" -> myMsg().also { it["isRead"] = 1 }
            "/v2/dispatcher/getDispatcherInfoById" -> { dsp(); pb(myPlan()) }
            "/v2/dispatcher/getCarList" -> { dsp(); t("cars").filter { it.i("companyId") == cid } }
            "/v2/dispatcher/getDriverList" -> { dsp(); drivers(cid) }
            "/v2/dispatcher/getGuideList" -> { dsp(); t("guides").filter { it.i("companyId") == cid } }
            "/v2/dispatcher/updateCarAndDriver" -> { dsp(); assign(myPlan(), cid, int("carId"), int("driverId"), int("guideId")); null }
            "/v2/dispatcher/changeTime" -> {
                dsp(); val x = myPlan()
                val keys = listOf("fastTime", "startSendTime", "endSendTime", "startRunTime", "endRunTime").filter { p[it] != null }
                if (keys.isEmpty() || keys.any { !p[it]!!.matches(Regex("([01]\\d|2[0-3]):[0-5]\\d")) }) no(1011, "请选择正确的时间")
                val allDay = when (p["isDay"]) { "1", "true" -> 1; "0", "false" -> 0; else -> null }
                val fr = p["frequencySend"]?.let { f -> f.toIntOrNull()?.takeIf { it > 0 } ?: no(1011, "发班频率须大于0") }
                listOf("startSendTime" to "endSendTime", "startRunTime" to "endRunTime").forEach { (b, e) ->
                    if (p[b] != null && p[e] != null && p[b]!! >= p[e]!! && !(b == "startRunTime" && allDay == 1)) no(1011, "开始时间须早于结束时间")
                }
                keys.forEach { x[it] = p[it] }
                fr?.let { x["frequencySend"] = it }
                allDay?.let { x["isDay"] = it }
                null
            }
            "/v2/dispatcher/updatePrice" -> {
                dsp(); val x = myPlan()
                val pr = p["price"]?.toDoubleOrNull() ?: 0.0; val dp = p["driverPrice"]?.toDoubleOrNull() ?: -1.0; val rate = p["subRate"]?.toDoubleOrNull() ?: -1.0
                if (pr <= 0 || rate !in 0.0..100.0 || dp !in 0.0..pr) no(1012, "票价或抽成比例不正确")
                x["price"] = pr; x["driverPrice"] = dp; x["subRate"] = rate
                null
            }
            "/v2/dispatcher/changeRemainTicketNum" -> {
                dsp(); val x = myPlan()
                x["remainNum"] = int("ticketNum")?.takeIf { it >= 0 } ?: no(1013, "余票数不正确")
                null
            }
            "/v2/dispatcher/openOrCloseClass" -> {
                dsp(); val x = myPlan()
                val own = int("ownSwitchStatus"); val retail = int("retailSwitchStatus")
                if (own !in listOf(0, 1) || retail !in listOf(0, 1)) no(1000, "参数错误")
                x["ownSwitchStatus"] = own; x["retailSwitchStatus"] = retail
                null
            }
            "/v1/extract/getExtractSet" -> set("balance").apply { put("rechargeBalance", a["rechargeBalance"]) }
            "/v2/eds/cashOutSetting" -> set("commission")
            "/v1/extract/applyExtract" -> { withdraw(a, p, "balance", "rechargeBalance", set("balance")); null }
            "/v2/eds/cashOut" -> { withdraw(a, p, "commission", "mktCurryjMoney", set("commission")); null }
            "/v2/eds/getDistributesMoneyInfo" -> listOf("mktCurryjMoney", "mktDtxMoney", "mktLjtxMoney").associateWith { a[it] } + ("status" to set("commission")["status"])
            "/v1/extract/getExtractListByPage" -> records(s.customerId, "balance", int("changeType"), p)
            "/v2/eds/getDriverCommissionDetailListByPage" -> records(s.customerId, "commission", int("type"), p)
            "/v2/eds/getThePosterOrderNums" -> mapOf("orderNums" to t("posterOrders").count { it.i("owner") == s.customerId && it.s("updateTime")!!.startsWith(today) })
            "/v2/eds/getThePosterOrderListByPage" -> page(t("posterOrders").filter { it.i("owner") == s.customerId }.sortedByDescending { it.s("updateTime") }, p)
            "/v2/eds/getShareThePosterManNumInfo" -> t("posterMen").filter { it.i("owner") == s.customerId }.let { l ->
                mapOf("firstMansNum" to l.count { it.i("level") == 1 }, "secondMansNum" to l.count { it.i("level") == 2 }, "totalMansNum" to l.size)
            }
            "/v2/eds/getShareThePosterMansListByPage" -> {
                val key = when (int("sortType")) { 1 -> "orderMoney"; 2 -> "orderNums"; else -> "memberId" }
                val l = t("posterMen").filter { it.i("owner") == s.customerId && it.i("level") == int("type") && it.s("nickName")!!.contains(p["nickName"] ?: "") }
                    .sortedBy { it.i(key) }
                page(if (p["sort"] == "desc") l.reversed() else l, p)
            }
            else -> no(404, "接口不存在: $path")
        }
    }

    /** The LoginRegisterBean of an account in one company. */
    private fun bean(a: M, cid: Int, token: String): Map<String, Any?> {
        val r = a.l("roles").first { it.i("companyId") == cid }
        return HashMap(a) + r - "roles" + mapOf("token" to token, "mblNo" to a["phone"], "commissionBalance" to a["mktCurryjMoney"],
            "companyShortName" to t("companies").first { it.i("companyId") == cid }["companyShortName"],
            "isDriverPower" to if (r["driverId"] != null) 1 else 0, "isDispatcherPower" to if (r["dispatcherManId"] != null) 1 else 0)
    }

    private fun plan(id: Int?) = t("plans").firstOrNull { it.i("dispatcherId") == id }
    private fun stop(id: Int?) = t("stops").firstOrNull { it.i("stopId") == id }!!
    private fun ptime(p: M) = p.s("fastTime") ?: p.s("startSendTime") ?: p.s("startRunTime")
    private fun live(o: M) = o.i("status") == 3 || o.i("status") == 5
    private fun open(o: M) = o.i("status") == 3 && o.i("isCheckTicket") == 0
    private fun pax(os: List<M>) = os.sumOf { it.l("passengers").size }
    private fun page(rows: List<Any>, p: Map<String, String>): M {
        val n = p["pageNum"]?.toIntOrNull() ?: 1; val l = p["limit"]?.toIntOrNull() ?: 10
        // the app reads pageNum as the last page
        return mutableMapOf("pageNum" to maxOf(1, (rows.size + l - 1) / l), "total" to rows.size, "rows" to rows.drop((n - 1) * l).take(l))
    }
    private fun ids(s: String?) = s?.split(",")?.mapNotNull { it.trim().toIntOrNull() }?.filter { it >= 0 }?.takeIf { it.isNotEmpty() }
    private fun stopBeans(ids: List<Int?>) = ids.distinct().sortedBy { it }.map { mapOf("stopId" to it, "stopName" to stop(it)["stopName"]) }
    private fun stops(ps: List<M>, type: Int?) = stopBeans(ps.flatMap { val l = it.l("stops"); if (type == 1) l.drop(1) else l.dropLast(1) }.map { it.i("stopId") })
    private fun sites(os: List<M>) = stopBeans(os.flatMap { listOf(it.i("startStopId"), it.i("endStopId")) })
    private fun accountsOf(cid: Int, role: String) = t("accounts").filter { a -> a.l("roles").any { it.i("companyId") == cid && it[role] != null } }
    private fun dispatchers(cid: Int) = accountsOf(cid, "dispatcherManId").map { it.i("customerId")!! }
    private fun drivers(cid: Int) = accountsOf(cid, "driverId").map { a -> mapOf("driverId" to a.l("roles").first { it.i("companyId") == cid }.i("driverId"), "driverName" to a["trueName"]) }
    private fun custOfDriver(id: Int?) = t("accounts").firstOrNull { a -> id != null && a.l("roles").any { it.i("driverId") == id } }?.i("customerId")
    private fun km(a: Double, b: Double, c: Double, d: Double): Int {
        val r = Math.PI / 180
        return (6371 * acos(min(1.0, sin(a * r) * sin(c * r) + cos(a * r) * cos(c * r) * cos((d - b) * r)))).roundToInt()
    }

    private fun check(o: M) {
        if (o.i("isCheckTicket") == 1) no(1009, "该车票已检票,请勿重复检票")
        if (o.i("status") != 3 || o.i("driverStatus") == 2) no(1003, "订单当前状态不能检票")
        o["isCheckTicket"] = 1
        if (o.i("driverStatus") == 0) o["driverStatus"] = 1
    }

    private fun assign(x: M, cid: Int, car: Int?, driver: Int?, guide: Int?) {
        if (t("cars").none { it.i("carId") == car && it.i("companyId") == cid }) no(1010, "请选择本单位的车辆")
        val d = driver?.takeIf { it > 0 }; val g = guide?.takeIf { it > 0 }
        if (d != null && drivers(cid).none { it["driverId"] == d }) no(1010, "司机不存在")
        if (g != null && t("guides").none { it.i("guideId") == g && it.i("companyId") == cid }) no(1010, "车导不存在")
        x["carId"] = car; x["driverId"] = d; x["guideId"] = g
    }

    /** A plan as ScheduleShiftCoreBean / NewOrderDetailsBean. */
    private fun pb(p: M): M {
        val os = t("orders").filter { it.i("dispatcherId") == p.i("dispatcherId") && live(it) }
        return HashMap(p).apply {
            remove("stops")
            put("driverName", t("accounts").firstOrNull { a -> a.l("roles").any { it.i("driverId") == p.i("driverId") } }?.get("trueName"))
            put("passengerNum", pax(os)); put("soldNum", pax(os)); put("checkedTicketNum", pax(os.filter { it.i("isCheckTicket") == 1 }))
            put("stopList", p.l("stops").mapIndexed { k, st ->
                val on = os.filter { it.i("startStopId") == st.i("stopId") }
                HashMap(st) + mapOf("stopName" to stop(st.i("stopId"))["stopName"], "sort" to "${k + 1}", "saleNum" to pax(on),
                    "checkTicketNum" to pax(on.filter { it.i("isCheckTicket") == 1 }))
            })
        }
    }

    private fun plans(ps: List<M>, p: Map<String, String>): M {
        var l = ps
        ids(p["startStopList"])?.let { ids -> l = l.filter { it.l("stops").dropLast(1).any { st -> st.i("stopId") in ids } } }
        ids(p["endStopList"])?.let { ids -> l = l.filter { it.l("stops").drop(1).any { st -> st.i("stopId") in ids } } }
        return page(l.sortedBy { "${it["fastDate"]} ${ptime(it)}" }.map { pb(it) }, p)
    }

    /** An order as OrderDetailsBean / OrderInfoListCoreBean, seen by a driver or a dispatcher. */
    private fun ob(o: M, driver: Boolean): M {
        val p = plan(o.i("dispatcherId"))!!; val s = stop(o.i("startStopId")); val e = stop(o.i("endStopId"))
        val ps = o.l("passengers")
        val m = o.i("mgrStatus")
        val time = "${p["fastDate"]} ${p.l("stops").firstOrNull { it.i("stopId") == s.i("stopId") }?.s("fastTime") ?: ptime(p)}"
        return HashMap(o).apply {
            remove("passengers")
            putAll(mapOf("id" to o["orderId"], "fastDate" to p["fastDate"], "viewFastDateTime" to time, "useCarTime" to time,
                "startAddr" to s["stopName"], "startCityName" to s["cityName"], "startLat" to s["lat"], "startLng" to s["lng"],
                "endAddr" to e["stopName"], "endCityName" to e["cityName"], "endLat" to e["lat"], "endLng" to e["lng"],
                "passengerNum" to ps.size, "timeDownNum" to 20, "isReceiveChange" to if (m == 1) 1 else 0,
                "isViewButton" to if (open(o) && m in listOf(0, 1, 3)) 1 else 0,
                "isAbleRefund" to if (open(o) && (if (driver) o.i("driverStatus") in listOf(0, 1) else m in listOf(0, 3))) 1 else 0,
                "groupList" to ps.groupBy { it["ticketName"] }.map { (k, v) -> mapOf("ticketName" to k, "passengerNum" to v.size, "passengerData" to v) }))
        }
    }

    private fun orders(os: List<M>, p: Map<String, String>, key: String, driver: Boolean): M {
        var l = os
        p["dispatcherId"]?.toIntOrNull()?.let { d -> if (d > 0) l = l.filter { it.i("dispatcherId") == d } }
        p[key]?.toIntOrNull()?.let { v -> l = l.filter { it.i(key) == v } }
        ids(p["stopList"])?.let { ids -> l = l.filter { it.i("startStopId") in ids || it.i("endStopId") in ids } }
        p["phoneOrName"]?.takeIf { it.isNotBlank() }?.let { q -> l = l.filter { "${it["mblNo"]} ${it["contactName"]}".contains(q) } }
        val rows = l.map { ob(it, driver) }
        return page(when (p["rule"]) {
            "1" -> rows.sortedBy { it.s("viewFastDateTime") }
            "2" -> rows.sortedByDescending { it.s("viewFastDateTime") }
            "3" -> rows.sortedBy { it.s("createTime") }
            else -> rows.sortedByDescending { it.s("createTime") }
        }, p)
    }

    private fun withdraw(a: M, p: Map<String, String>, kind: String, field: String, set: M) {
        if (set.i("status") != 1) no(1020, "提现功能暂未开放")
        if (p["type"] != "1" || set.i("type") != 1) no(1021, "暂不支持该提现方式")
        if (p["weiXinAccount"].isNullOrBlank()) no(1022, "请先绑定微信提现账户")
        val m = p["money"]?.toDoubleOrNull() ?: 0.0
        if (m <= 0 || m != floor(m)) no(1023, "提现金额须为大于0的整数")
        if (m < set.d("minWithdrawValue")) no(1024, "单次提现不能少于${set.i("minWithdrawValue")}元")
        if (m > (a.i(field) ?: 0)) no(1025, "提现金额超过可提现余额")
        a[field] = a.i(field)!! - m.toInt()
        if (kind == "commission") a["mktLjtxMoney"] = (a.i("mktLjtxMoney") ?: 0) + m.toInt()
        t("records").add(mutableMapOf("customerId" to a["customerId"], "kind" to kind, "type" to 1, "changeType" to 2, "money" to m.toInt(),
            "typeName" to if (kind == "balance") "余额提现" else "佣金提现", "createTime" to now(), "orderTime" to now()))
    }

    private fun records(who: Int, kind: String, ct: Int?, p: Map<String, String>) = page(t("records")
        .filter { it.i("customerId") == who && it["kind"] == kind && (ct == null || ct == 0 || it.i("changeType") == ct) }
        .sortedByDescending { it.s("createTime") }, p)

    /** Stores a message for an account and pushes it (EntityPushInfo JSON) to its open websocket links in that company. */
    private fun msg(to: Int, cid: Int, msgType: Int, title: String, o: M) {
        val b = ob(o, true)
        val text = "${b["startAddr"]}→${b["endAddr"]} ${b["viewFastDateTime"]}，${o["contactName"]} ${b["passengerNum"]}人"
        val id = next("messages", "id")
        t("messages").add(mutableMapOf("id" to id, "to" to to, "companyId" to cid, "msgType" to msgType, "type" to 1, "isRead" to 0,
            "orderId" to o["orderId"], "createTime" to now(), "title" to title, "describe" to title, "dataContent" to text))
        val json = gson.toJson(mapOf("comId" to cid, "msgId" to id, "msgType" to msgType, "type" to 1, "voiceInfo" to "$title，$text", "msgContent" to text))
        val links = hub?.connections?.filter { sessions[it.getAttachment<String>()]?.let { s -> s.customerId == to && s.companyId == cid } == true }.orEmpty()
        links.forEach { it.send(json) }
        log("push to account $to (${links.size} link(s)): $json")
    }

    /** A passenger's booking: a new order on a plan, offered to the company's dispatchers and the plan's driver. */
    private fun newOrder(planId: Int?, phone: String, n: Int): String {
        val p = plan(planId) ?: return "no plan $planId"
        if (p.i("ownSwitchStatus") != 1) return "plan $planId: sales are stopped"
        if ((p.i("remainNum") ?: 0) < n || n < 1) return "plan $planId: ${p["remainNum"]} ticket(s) left"
        val cid = p.i("companyId")!!
        val st = p.l("stops")
        val id = next("orders", "orderId")
        val o: M = mutableMapOf("orderId" to id, "orderNo" to "DD${today.replace("-", "")}$id", "dispatcherId" to planId, "companyId" to cid,
            "startStopId" to st.first()["stopId"], "endStopId" to st.last()["stopId"], "contactName" to "乘客${phone.takeLast(4)}", "mblNo" to phone,
            "createTime" to now(), "status" to 3, "mgrStatus" to 0, "driverStatus" to 0, "isCheckTicket" to 0, "checkTicketNo" to "T$planId%06d".format(id),
            "driverId" to p["driverId"], "carId" to p["carId"], "guideId" to p["guideId"], "orderMoney" to (p.d("price") * n).toInt(),
            "driverMoney" to p.d("driverPrice") * n, "orderSource" to "自营小程序", "distributionNo" to "FX$id", "idSaleTicket" to 1,
            "passengers" to MutableList(n) { k -> mutableMapOf("passengerName" to (if (k == 0) "乘客${phone.takeLast(4)}" else "同行人$k"), "idCard" to "42010219900101%04d".format(k + 1), "ticketName" to "成人票") })
        t("orders").add(o)
        p["remainNum"] = p.i("remainNum")!! - n
        dispatchers(cid).forEach { msg(it, cid, 11, "收到派单", o) }
        custOfDriver(p.i("driverId"))?.let { msg(it, cid, 15, "新订单提醒", o) }
        return "order $id made on plan $planId, ticket QR ${o["checkTicketNo"]}"
    }

    // ---------------------------------------------------------------- websocket
    @Synchronized private fun wsOpen(c: WebSocket, resource: String) {
        val u = URI(resource)
        val token = u.rawQuery?.split("&")?.firstOrNull { it.startsWith("token=") }?.substring(6)
        if (u.path != "/ws/link" || sessions[token] == null) {
            log("ws refused $resource"); c.close(1008, "token invalid"); return
        }
        c.setAttachment(token)
        log("ws open $token")
    }

    @Synchronized private fun wsMessage(c: WebSocket, text: String) {
        log("ws in ${c.getAttachment<String>()}: $text")
        val m = runCatching { gson.fromJson<M>(text, object : TypeToken<M>() {}.type) }.getOrNull() ?: return
        val s = sessions[c.getAttachment<String>()] ?: return
        if (m["method"] == "getDriverPosition") t("accounts").first { it.i("customerId") == s.customerId }["position"] = "${m["lat"]},${m["lng"]}"
    }

    private class Hub : WebSocketServer(InetSocketAddress("127.0.0.1", 7090)) {
        val ready = CountDownLatch(1)
        var failed: Exception? = null
        override fun onStart() = ready.countDown()
        override fun onOpen(c: WebSocket, h: ClientHandshake) = wsOpen(c, h.resourceDescriptor)
        override fun onMessage(c: WebSocket, m: String) = wsMessage(c, m)
        override fun onClose(c: WebSocket, code: Int, reason: String?, remote: Boolean) = log("ws closed ${c.getAttachment<String>()}")
        override fun onError(c: WebSocket?, e: Exception) {
            if (c == null) { failed = e; ready.countDown() } else log("ws error $e")
        }
    }
}
