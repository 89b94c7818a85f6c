// Stands in for the phone: starts the app's launcher activity under Robolectric, keeps its activity stack and drives it (screen, touch, keys, camera, gallery, position, push, services, web pages, other apps).
package device

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AbsListView
import android.widget.Checkable
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.ScrollingView
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.evvitix.stephen.push.StephenPushUtils
import com.github.iielse.switchbutton.SwitchView
import com.haibin.calendarview.CalendarView
import com.uuzuche.lib_zxing.activity.CaptureActivity
import com.wildma.pictureselector.PictureSelectActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.time.Instant
import java.util.Collections
import java.util.IdentityHashMap
import java.util.UUID
import java.util.WeakHashMap
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import rx.android.schedulers.AndroidSchedulers
import rx.plugins.RxJavaHooks
import rxhttp.RxHttpPlugins

class Device {
    private class Rec(val c: ActivityController<Activity>, val from: Activity?, val req: Intent, val code: Int) {
        val act: Activity get() = c.get()
        var state = 0 // 0 resumed, 1 paused, 2 stopped
    }

    private val stack = mutableListOf<Rec>()
    private var perm: Pair<Activity?, Intent>? = null
    private val notes = mutableListOf<String>()
    private var toasts = ShadowToast.shownToastCount()
    private var shownTop: Activity? = null
    private val served: MutableSet<Any> = Collections.newSetFromMap(IdentityHashMap()) // service starts and stops taken
    private val services = mutableMapOf<String, ServiceController<Service>>()
    private val pages = WeakHashMap<WebView, Int>() // the web view's history (size, index) last loaded
    private val pageOf = WeakHashMap<WebView, String>() // what the last load gave: its title or its failure
    val app: Application get() = RuntimeEnvironment.getApplication()
    val topActivity: Activity? get() = stack.lastOrNull()?.act

    // Rx timers (Observable.timer on the computation scheduler) run on the main looper, so they follow the device's clock
    init { RxJavaHooks.setOnComputationScheduler { AndroidSchedulers.mainThread() } }

    /** Starts the manifest's MAIN/LAUNCHER activity, as the launcher does. */
    fun launch(): String {
        // the phone's other apps: WeChat and the map apps
        for (p in listOf("com.tencent.mm", "com.autonavi.minimap", "com.tencent.map", "com.baidu.BaiduMap"))
            // Unlike a phone, these apps exist only as package entries with no activities, so
            // nothing of theirs ever runs.
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = p; applicationInfo = ApplicationInfo().apply { packageName = p } })
        // the phone's push service hands an app without a push token one, through the Huawei service (onNewToken)
        if (StephenPushUtils.getInstance().stephenPushTokenOrRegId.isEmpty())
            runService(Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(app.packageName).putExtra("token", "hms-" + UUID.randomUUID()))
        val i = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: error("no launcher activity")
        start(i, null, -1)
        return settle()
    }

    // ------------------------------------------------------------------ settling
    /** Runs the main looper until nothing is due within [budgetMs] of simulated time and no request is running; returns the notes. */
    fun settle(budgetMs: Long = 2000): String {
        val looper = shadowOf(Looper.getMainLooper())
        val end = now() + 30_000
        var left = budgetMs
        var quiet = -1L
        while (now() < end) {
            guard { looper.idle() }
            guard { windows().forEach(::frame) }
            guard { sync() }
            guard { roots().flatMap(::webs).forEach(::load) }
            if (RxHttpPlugins.client.dispatcher.runningCallsCount() > 0 || !looper.isIdle || working()) {
                quiet = -1; Thread.sleep(2); continue
            }
            val next = looper.nextScheduledTaskTime.toMillis()
            val d = (next - SystemClock.uptimeMillis()).coerceAtLeast(0)
            if (next > 0 && d <= left) {
                left -= d; quiet = -1
                guard { looper.idleFor(Duration.ofMillis(d)) }
                continue
            }
            if (quiet < 0) quiet = now() else if (now() - quiet > 120) break
            Thread.sleep(5)
        }
        return answer()
    }

    /** What drawing a frame does for scrolling (Robolectric draws nothing): each view advances its scroller. */
    private fun frame(v: View) {
        v.computeScroll()
        if (v is ViewGroup) for (k in 0 until v.childCount) frame(v.getChildAt(k))
    }

    /** wait: advances the clock by [ms] (timers due meanwhile fire), then settles; [real]: that much real time passes too, in steps. */
    fun waitMs(ms: Long, real: Boolean = false): String {
        var left = ms
        while (left > 0) {
            val d = if (real) minOf(left, 50) else left
            if (real) Thread.sleep(d)
            guard { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(d)) }
            left -= d
        }
        return settle()
    }

    private fun now() = Instant.now().toEpochMilli()

    /** A coroutine worker is running (a request being built or parsed off the main thread). */
    private fun working(): Boolean {
        var g = Thread.currentThread().threadGroup
        while (g.parent != null) g = g.parent
        val ts = arrayOfNulls<Thread>(g.activeCount() + 8)
        return ts.take(g.enumerate(ts)).any { it!!.name.startsWith("DefaultDispatcher-worker") && it.state == Thread.State.RUNNABLE }
    }

    private fun guard(f: () -> Unit) = try {
        f()
    } catch (e: Throwable) {
        e.printStackTrace()
        notes += "app crash: $e"
    }

    private fun answer(): String {
        val top = topActivity
        if (top !== shownTop) {
            shownTop = top
            if (top == null) notes += "(no activity: the app is closed)" else if (notes.lastOrNull() != "opens ${top.javaClass.simpleName}") notes += "now: ${top.javaClass.simpleName}"
        }
        perm?.let { notes += "asks permission: " + perms(it.second).joinToString { p -> p.substringAfterLast('.') } }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount(); notes += "toast: " + ShadowToast.getTextOfLatestToast()
        }
        return notes.joinToString("\n").also { notes.clear() }
    }

    // ------------------------------------------------------------------ activity stack
    /** Takes the activities the app started and the ones it finished, until the stack is stable. */
    private fun sync() {
        do {
            var changed = false
            val sa = shadowOf(app)
            val started = generateSequence { sa.nextStartedActivityForResult }.toList().asReversed()
            if (started.isNotEmpty()) sa.clearNextStartedActivities()
            for (s in started) { changed = true; start(s.intent, topActivity, s.requestCode) }
            stack.lastOrNull { it.act.isFinishing }?.let { changed = true; finish(it) }
        } while (changed)
        services()
    }

    // ------------------------------------------------------------------ services
    /** Runs the services the app started and destroys the ones it stopped (the app's queues are left for tests to read). */
    private fun services() {
        shadowOf(app).allStartedServices.filter { served.add(it) }.forEach(::runService)
        ReflectionHelpers.getField<List<Intent.FilterComparison>>(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "stoppedServices")
            .filter { served.add(it) }.forEach { f -> serviceOf(f.intent)?.let { services.remove(it)?.destroy() } }
    }

    private fun serviceOf(i: Intent) = (i.component ?: app.packageManager.resolveService(i, 0)?.serviceInfo?.let { ComponentName(it.packageName, it.name) })?.className

    /** Creates the service of [i] once, then hands it this start. */
    @Suppress("UNCHECKED_CAST")
    private fun runService(i: Intent) {
        val name = serviceOf(i) ?: return run { notes += "starts a service not on the phone: $i" }
        services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, i).create() }.withIntent(i).startCommand(0, served.size)
    }

    /**
     * One stack holds every activity, unlike Android's tasks: FLAG_ACTIVITY_NEW_TASK alone opens
     * no separate task, and neither task affinity nor singleInstance is looked at; only
     * singleTask, singleTop and the CLEAR_TOP, SINGLE_TOP and CLEAR_TASK flags change what
     * happens.
     */
    private fun start(i: Intent, from: Activity?, code: Int) {
        if (i.action == PackageManager.ACTION_REQUEST_PERMISSIONS) { perm = from to i; return }
        val cn = i.component ?: app.packageManager.resolveActivity(i, 0)?.activityInfo?.let { ComponentName(it.packageName, it.name) }
        val cls = cn?.takeIf { it.packageName == app.packageName }?.let { runCatching { Class.forName(it.className) }.getOrNull() }
        if (cls == null || !Activity::class.java.isAssignableFrom(cls)) {
            notes += "opens outside the app: $i" + listOfNotNull(i.dataString, i.extras?.let { b -> b.keySet().joinToString { "$it=${b.get(it)}" } })
                .joinToString("") { "\n  sent: $it" }
            // Where a phone would open the other app, a caller waiting for a result gets
            // RESULT_CANCELED at once.
            if (code >= 0 && from != null) shadowOf(from).receiveResult(i, Activity.RESULT_CANCELED, null)
            return
        }
        val mode = app.packageManager.getActivityInfo(cn, 0).launchMode
        val f = i.flags
        val old = stack.toList()
        val same = stack.lastOrNull { it.act.javaClass == cls }
        if (same != null && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || f and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 ||
                    same === stack.last() && (mode == ActivityInfo.LAUNCH_SINGLE_TOP || f and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0)) &&
            f and Intent.FLAG_ACTIVITY_CLEAR_TASK == 0) {
            stack.subList(stack.indexOf(same) + 1, stack.size).toList().asReversed().forEach { it.act.finish(); finish(it, false) }
            if (mode != ActivityInfo.LAUNCH_MULTIPLE || f and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) {
                if (same.state == 0) same.c.pause()
                if (same.state == 2) same.c.restart()
                same.c.newIntent(i).resume(); same.state = 0
                return
            }
            same.act.finish(); finish(same, false)
        }
        stack.lastOrNull()?.let { if (it.state == 0) { it.c.pause(); it.state = 1 } }
        @Suppress("UNCHECKED_CAST")
        val c = Robolectric.buildActivity(cls as Class<Activity>, i)
        val clearTask = f and Intent.FLAG_ACTIVITY_NEW_TASK != 0 && f and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0
        shadowOf(c.get()).setIsTaskRoot(stack.isEmpty() || clearTask)
        notes += "opens ${cls.simpleName}"
        val rec = Rec(c, from, i, code)
        stack += rec
        try {
            c.setup()
        } catch (e: Throwable) {
            stack.remove(rec); e.printStackTrace(); notes += "app crash starting ${cls.simpleName}: $e"
            stack.lastOrNull()?.let { it.c.resume(); it.state = 0 }
            return
        }
        stack.getOrNull(stack.size - 2)?.let { if (it.state < 2) { it.c.stop(); it.state = 2 } }
        if (clearTask) old.filter { it in stack }.asReversed().forEach { it.act.finish(); finish(it, false) }
    }

    /** Destroys a finished activity; its result goes to the one that asked for it, and the one below comes back. */
    private fun finish(r: Rec, result: Boolean = true) {
        val top = r === stack.last()
        if (r.state == 0) { r.c.pause(); r.state = 1 }
        stack.remove(r)
        val from = r.from
        if (result && r.code >= 0 && from != null && stack.any { it.act === from }) {
            val s = shadowOf(r.act)
            guard { shadowOf(from).receiveResult(r.req, s.resultCode, s.resultIntent) }
        }
        if (top) stack.lastOrNull()?.let { if (it.state == 2) it.c.restart(); if (it.state > 0) it.c.resume(); it.state = 0 }
        r.c.stop().destroy()
    }

    // ------------------------------------------------------------------ screen
    private fun windows(): List<View> = WindowManagerGlobal.getInstance().windowViews.filter { it.isShown }

    /** The dialogs and popups shown over the top activity, the top-most last. */
    private fun overlays(): List<View> {
        val top = topActivity
        val decors = stack.map { it.act.window.decorView }
        return windows().filter { it !in decors && owner(it.context).let { o -> o == null || o === top } }
    }

    private fun owner(c: Context?): Activity? = c as? Activity ?: (c as? ContextWrapper)?.let { owner(it.baseContext) }

    private fun roots(): List<View> = overlays().asReversed() + listOfNotNull(topActivity?.window?.decorView)

    /** The top activity, its title, its visible views, then the dialogs and popups over it. */
    fun screen(): String {
        val notes = settle()
        val a = topActivity ?: return "(no activity: the app is closed)\n$notes"
        val sb = StringBuilder("activity: ${a.javaClass.name}\n")
        val title = a.findViewById<View>(com.pelbevia.customtraffic.R.id.stephenTitleCenterT) as? TextView
        if (title != null && title.isShown) sb.append("title: ${title.text}\n")
        dump(a.window.decorView, 0, sb)
        overlays().forEach { sb.append("dialog:\n"); dump(it, 0, sb) }
        return sb.append(notes).toString().trimEnd()
    }

    private fun idName(v: View) = if (v.id == View.NO_ID) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    /** Shown, and within the part on screen of a ViewPager or horizontal scroller (not above its top: refresh headers). */
    private fun visible(v: View): Boolean {
        if (v.visibility != View.VISIBLE) return false
        if (v is WebView) return true // its page is not laid out here: no size
        val p = v.parent as? ViewGroup ?: return true
        return p.width == 0 || v.right > p.scrollX && v.left < p.scrollX + p.width && v.bottom + v.translationY > p.scrollY
    }

    private fun describe(v: View): String? {
        val parts = mutableListOf<String>()
        fun q(s: CharSequence?) = "\"" + s.toString().replace("\n", "\\n") + "\""
        if (v is EditText) {
            parts += "edit " + q(v.text); if (!v.hint.isNullOrEmpty()) parts += "hint=" + q(v.hint)
        } else if (v is TextView && !v.text.isNullOrEmpty()) parts += q(v.text)
        if (v is Checkable) parts += if (v.isChecked) "checked" else "unchecked"
        if (v is SwitchView) parts += if (v.isOpened) "on" else "off"
        if (v is WebView) parts += "web ${v.url} " + (pageOf[v] ?: "(loading)")
        if (v is CalendarView) parts += "calendar: 7 x 6 days in ${v.width}x${v.height} px (tap it at x y)"
        fun ll(p: LatLng?) = p?.let { "%.5f,%.5f".format(it.latitude, it.longitude) }
        if (v is MapView) v.map.cameraPosition.let { c ->
            parts += "map camera ${ll(c.target)} zoom %.1f, markers: ".format(c.zoom) + v.map.mapScreenMarkers.joinToString(" | ") { "${ll(it.position)}" }
        }
        val id = idName(v)
        if (parts.isEmpty() && id != null && (v.hasOnClickListeners() || v.isLongClickable && v.isClickable)) parts += "(tap)"
        if (parts.isEmpty()) return null
        if (!v.isEnabled) parts += "disabled"
        return (id ?: "-") + " " + parts.joinToString(" ")
    }

    private fun dump(v: View, depth: Int, sb: StringBuilder) {
        if (!visible(v)) return
        var d = depth
        val p = v.parent
        if (p is RecyclerView) sb.append("  ".repeat(++d)).append("row ${p.getChildAdapterPosition(v)}:\n")
        describe(v)?.let { sb.append("  ".repeat(++d)).append(it).append('\n') }
        if (v is ViewGroup) for (k in 0 until v.childCount) dump(v.getChildAt(k), d, sb)
    }

    private fun all(v: View, out: MutableList<View> = mutableListOf()): List<View> {
        if (visible(v)) {
            out += v
            if (v is ViewGroup) for (k in 0 until v.childCount) all(v.getChildAt(k), out)
        }
        return out
    }

    /** In the top dialog first, else the top activity: by id entry name, else exact text, else contained text. */
    fun find(target: String): View {
        for (r in roots()) {
            val vs = all(r)
            fun text(v: View) = (v as? TextView)?.text?.toString()
            (vs.firstOrNull { idName(it) == target } ?: vs.firstOrNull { text(it) == target }
                ?: vs.firstOrNull { text(it)?.contains(target) == true })?.let { return it }
        }
        error("nothing shown matches '$target'")
    }

    // ------------------------------------------------------------------ input
    fun tap(target: String): String {
        var v: View? = find(target)
        // performClick calls the click listener directly: no touch events are sent and isEnabled
        // is not checked, so a disabled view still takes the tap, while on a phone a disabled view
        // ignores it.
        while (v != null && !v.hasOnClickListeners() && !v.isClickable) v = v.parent as? View
        (v ?: error("'$target' does not take taps")).performClick()
        return settle()
    }

    /** tap at a point: a touch at [x], [y] px within the view (e.g. a day of a calendar). */
    fun touch(target: String, x: Float, y: Float) = gesture(find(target), listOf(x to y, x to y))

    /** swipe: a finger drawn [dir] over 60% of the height of the view, or of the list it is in ("up": the list moves on, loads more; "down": back, pulls to refresh). */
    fun swipe(target: String, dir: String): String {
        val v = find(target).let { t -> generateSequence(t) { it.parent as? View }.firstOrNull { it is ScrollingView || it is ScrollView || it is AbsListView } ?: t }
        val s = when (dir) { "up" -> -1; "down" -> 1; else -> error("swipe needs up or down") }
        val x = v.width / 2f; val h = v.height * 0.6f; val y0 = (v.height - s * h) / 2
        return gesture(v, List(11) { x to y0 + s * h * it / 10 })
    }

    /** A finger along [pts] (px within [v]): down, moves a frame (16 ms) apart, up; through the window, as a real touch goes. */
    private fun gesture(v: View, pts: List<Pair<Float, Float>>): String {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        val t0 = SystemClock.uptimeMillis()
        pts.forEachIndexed { k, (x, y) ->
            val a = when (k) { 0 -> MotionEvent.ACTION_DOWN; pts.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val e = MotionEvent.obtain(t0, SystemClock.uptimeMillis(), a, x + at[0], y + at[1], 0)
            guard { v.rootView.dispatchTouchEvent(e) }
            e.recycle()
            if (pts.size > 2 && k < pts.lastIndex) guard { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        }
        return settle()
    }

    fun longtap(target: String): String {
        var v: View? = find(target)
        while (v != null && !v.isLongClickable) v = v.parent as? View
        (v ?: error("'$target' does not take long taps")).performLongClick()
        return settle()
    }

    fun type(id: String, text: String): String {
        val e = find(id) as? EditText ?: error("'$id' is not a text field")
        // The whole text arrives in one setText, so text watchers see a single change rather than
        // one per key, and no input method is involved.
        e.requestFocus(); e.setText(text); e.setSelection(e.length())
        return settle()
    }

    /** The back key: answers a pending permission request as denied, else goes to the top dialog or popup, else the activity. */
    fun back(): String {
        if (perm != null) return answerPerm(false)
        val r = roots().firstOrNull() ?: error("no window")
        r.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        r.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        return settle()
    }

    // ------------------------------------------------------------------ camera, gallery, push, permissions
    /** The camera reads [text] (null: the scan failed). */
    fun scan(text: String?): String {
        val a = topActivity as? CaptureActivity ?: error("the scanner is not open")
        a.onScanResult(text)
        return settle()
    }

    /** The gallery hands back [path] (null: nothing picked). */
    fun pick(path: String?): String {
        val a = topActivity as? PictureSelectActivity ?: error("the picture picker is not open")
        a.onPicked(path?.let { File(it).absolutePath })
        return settle()
    }

    /** A tapped push notification carrying [json], by the channel [via]: Ali (extra map), Meizu (self-defined content), link (PushTranslateActivity's URI), oppo (PushOppoTranslateActivity's extras). */
    fun push(json: String, via: String = "ali"): String {
        val p = app.packageName
        val newTask = Intent.FLAG_ACTIVITY_NEW_TASK
        when (via) {
            "ali" -> app.sendBroadcast(Intent("com.alibaba.push2.action.NOTIFICATION_OPENED").setPackage(p).putExtra("extraMap", json))
            "meizu" -> app.sendBroadcast(Intent("com.meizu.flyme.push.intent.MESSAGE").setPackage(p).putExtra("selfDefineContentString", json))
            "link" -> app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("customtraffic://push?action=open&param=" + Uri.encode(json))).setPackage(p).addFlags(newTask))
            "oppo" -> app.startActivity(Intent("$p.push.OPEN").setPackage(p).putExtra("action", "open").putExtra("param", json).addFlags(newTask))
            else -> error("push comes by ali, meizu, link or oppo")
        }
        return settle()
    }

    /** The phone's position: a fix as a GPS chip gives it (satellites, altitude, bearing, speed), stamped with the device clock, to the gps and network providers. */
    fun location(lat: Double, lng: Double): String {
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        for (p in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            lm.setProviderEnabled(p, true)
            // Altitude, bearing, speed, accuracy and nine satellites are fixed whatever the
            // position, and both providers get the same fix at once, where a phone measures each.
            lm.simulateLocation(Location(p).apply {
                latitude = lat; longitude = lng; altitude = 40.0; bearing = 90f; speed = 8f; accuracy = 5f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                extras = Bundle().apply { putInt("satellites", 9) }
            })
        }
        return settle()
    }

    private fun perms(i: Intent) = i.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES) ?: emptyArray()

    fun grant(): String = if (perm == null) "no permission request" else answerPerm(true)

    private fun answerPerm(ok: Boolean): String {
        val (from, i) = perm!!
        perm = null
        val p = perms(i)
        // Every requested permission is granted or denied together, where the system dialog asks
        // for each group in turn.
        if (ok) shadowOf(app).grantPermissions(*p)
        val res = IntArray(p.size) { if (ok) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        val data = Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, p).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, res)
        if (from != null) guard { shadowOf(from).receiveResult(i, Activity.RESULT_OK, data) }
        return settle()
    }

    // ------------------------------------------------------------------ web pages
    private fun webs(v: View): List<WebView> = if (v is WebView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { webs(g.getChildAt(it)) } }.orEmpty()

    /** The phone's web engine: a web view's new page (a load, a step back) is fetched; its clients get the start, the title and the finish, or the error. */
    private fun load(w: WebView) {
        // Unlike a real web view, only the main document is fetched, by a bare GET with no headers
        // or cookies; no script runs, no images, styles or frames load, and the title is the first
        // title tag found by pattern.
        val h = w.copyBackForwardList()
        val url = w.url
        if (url == null || pages[w] == h.size * 1000 + h.currentIndex) return
        pages[w] = h.size * 1000 + h.currentIndex
        val c = shadowOf(w).webViewClient ?: WebViewClient()
        val req = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        c.onPageStarted(w, url, null)
        pageOf[w] = try {
            // HttpURLConnection follows redirects itself, so the clients are never told of them
            // and shouldOverrideUrlLoading is never asked.
            val con = URL(url).openConnection(Proxy.NO_PROXY) as HttpURLConnection
            con.connectTimeout = 5000; con.readTimeout = 10000
            val code = con.responseCode
            val body = (if (code < 400) con.inputStream else con.errorStream)?.use { String(it.readBytes(), Charsets.UTF_8) }.orEmpty()
            if (code >= 400) c.onReceivedHttpError(w, req, WebResourceResponse("text/html", "utf-8", code, "HTTP $code", emptyMap(), null))
            val title = Regex("<title>(.*?)</title>", RegexOption.DOT_MATCHES_ALL).find(body)?.groupValues?.get(1)?.trim() ?: url
            shadowOf(w).webChromeClient?.onReceivedTitle(w, title)
            "title \"$title\"" + if (code >= 400) " (HTTP $code)" else ""
        } catch (e: Exception) {
            c.onReceivedError(w, req, object : WebResourceError() {
                override fun getErrorCode() = WebViewClient.ERROR_CONNECT
                override fun getDescription() = e.toString()
            })
            "failed: $e"
        }
        c.onPageFinished(w, url)
    }

    // ------------------------------------------------------------------ picture, server
    /** Draws the top activity and the windows over it into a PNG (needs Robolectric's native graphics). */
    fun shot(path: String): String {
        val base = topActivity?.window?.decorView ?: error("no activity")
        val bmp = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val cv = Canvas(bmp)
        base.draw(cv)
        for (w in overlays()) {
            // Each overlay dims the picture and is centred across; horizontal gravity, x offsets
            // and the window's own dim settings are not looked at, unlike the window manager.
            cv.drawColor(0x66000000)
            val g = (w.layoutParams as? WindowManager.LayoutParams)?.gravity ?: Gravity.CENTER
            val y = when (g and Gravity.VERTICAL_GRAVITY_MASK) {
                Gravity.BOTTOM -> bmp.height - w.height
                Gravity.TOP -> (w.layoutParams as WindowManager.LayoutParams).y
                else -> (bmp.height - w.height) / 2
            }
            cv.save(); cv.translate(((bmp.width - w.width) / 2).toFloat(), y.toFloat()); w.draw(cv); cv.restore()
        }
        if (bmp.getPixel(bmp.width / 2, bmp.height / 2) == 0 && bmp.getPixel(0, 0) == 0 && Color.alpha(bmp.getPixel(1, 1)) == 0)
            notes += "the picture looks empty: this run may lack Robolectric's native graphics"
        val f = File(path)
        f.absoluteFile.parentFile?.mkdirs()
        f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return ("saved ${f.absolutePath} (${bmp.width}x${bmp.height})\n" + answer()).trimEnd()
    }

    /** Hands [line] to the server stand-in's admin endpoint; returns its answer, then what the app did (a push it got). */
    fun server(line: String): String =
        (URL("http://127.0.0.1/_stub/" + URLEncoder.encode(line.trim(), "UTF-8").replace("+", "%20"))
            .openConnection(Proxy.NO_PROXY).getInputStream().use { String(it.readBytes(), Charsets.UTF_8) }.trim() + "\n" + settle()).trim()

    // ------------------------------------------------------------------ commands
    /** One typed command line; returns the answer. */
    fun run(line: String): String {
        val cmd = line.trim().substringBefore(' ')
        val arg = line.trim().substringAfter(' ', "").trim()
        fun need() = arg.ifEmpty { error("$cmd needs an argument") }
        return try {
            when (cmd) {
                "" -> ""
                "screen" -> screen()
                "tap" -> Regex("(\\S+) (\\d+) (\\d+)").matchEntire(need())?.destructured?.let { (t, x, y) -> touch(t, x.toFloat(), y.toFloat()) } ?: tap(arg)
                "longtap" -> longtap(need())
                "type" -> type(need().substringBefore(' '), arg.substringAfter(' ', ""))
                "back" -> back()
                "wait" -> waitMs(need().toLong(), real = true)
                "swipe" -> swipe(need().substringBefore(' '), arg.substringAfter(' ', "").trim())
                "location" -> need().split(Regex("\\s+")).let { location(it[0].toDouble(), it.getOrNull(1)?.toDouble() ?: error("location needs <lat> <lng>")) }
                "scan" -> scan(arg.ifEmpty { null })
                "pick" -> pick(arg.ifEmpty { null })
                "push" -> if (need().startsWith("{")) push(arg) else push(arg.substringAfter(' ', "").trim(), arg.substringBefore(' '))
                "grant" -> grant()
                "shot" -> shot(need())
                "server" -> server(need())
                else -> "commands: screen | tap <id or text> [x y] | longtap <id or text> | type <id> <text> | swipe <id or text> up|down | back | " +
                        "wait <ms> | location <lat> <lng> | scan [text] | pick [file] | push [ali|meizu|link|oppo] <json> | grant | " +
                        "shot <file.png> | server <line>"
            }
        } catch (e: Throwable) {
            ("error: ${e.message ?: e}\n" + settle()).trimEnd()
        }
    }
}
