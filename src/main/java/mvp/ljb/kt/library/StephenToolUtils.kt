/*
 * Groups stateless helpers with two pieces of process-wide state. One is the time of the last
 * accepted click, shared by every caller of isNotFastClick. The other is a weak reference to the
 * resumed screen, kept by trackActivities and read by isTopActivity. Both public dialog methods go
 * through showDialog, which fills three button slots (left, centre, right) and hides any slot
 * without text; findActivity unwraps ContextWrapper chains so dialogs, finishing and intent flags
 * can tell whether an Activity lies behind a Context.
 */
package mvp.ljb.kt.library

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.ljb.mvp.R

import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference

/**
 * Common helpers: hints, dialogs, starting screens, sizes, bitmaps.
 */
object StephenToolUtils {

    fun showShortHintInfo(context: Context?, msg: String?) {
        // A null context or message shows nothing.
        if (context != null && msg != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    fun showLongHintInfo(context: Context?, msg: String?) {
        if (context != null && msg != null) Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
    }

    /** One-button hint dialog (button text btnStr, default 确定); the button closes it, then calls clickListener. */
    fun showHintInfoDialog(
        context: Context, msg: String?, btnStr: String? = null, clickListener: View.OnClickListener? = null,
        isCancelable: Boolean = true, isCanceledOnTouchOutside: Boolean = true,
    ) {
        // Only the centre slot is filled, so the dialog shows a single button.
        showDialog(context, null, msg, arrayOf(null, btnStr ?: "确定", null), arrayOf(null, clickListener, null),
            isCancelable, isCanceledOnTouchOutside)
    }

    /** Two-button dialog; each button closes it, then calls its listener. */
    fun showAlertInfoDialog(
        context: Context, title: String?, msg: String?, leftStr: String?, rightStr: String?,
        leftListener: View.OnClickListener?, rightListener: View.OnClickListener?,
    ) {
        // The centre slot stays empty; a null or empty leftStr or rightStr hides that side.
        showDialog(context, title, msg, arrayOf(leftStr, null, rightStr), arrayOf(leftListener, null, rightListener),
            true, true)
    }

    private fun showDialog(
        context: Context, title: String?, msg: String?, btnStrs: Array<String?>,
        listeners: Array<View.OnClickListener?>, cancelable: Boolean, outside: Boolean,
    ) {
        val activity = findActivity(context)
        // A finishing or destroyed activity gets no dialog, since its window is going away.
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) return
        val contentV = LayoutInflater.from(context).inflate(R.layout.dialog_alert_hint, null)
        // Built on the activity when one is found, otherwise on the given context.
        val dialog = StephenCustomDialog(activity ?: context, contentV, R.style.stephenCustomDialog)
        contentV.findViewById<TextView>(R.id.titleT).apply {
            text = title
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        contentV.findViewById<TextView>(R.id.contentT).text = msg
        arrayOf(R.id.leftBtn, R.id.centerBtn, R.id.rightBtn).forEachIndexed { i, id ->
            contentV.findViewById<TextView>(id).apply {
                text = btnStrs[i]
                visibility = if (btnStrs[i].isNullOrEmpty()) View.GONE else View.VISIBLE
                setOnClickListener {
                    // Dismissed before the listener runs, so a listener that opens another dialog
                    // does so after this one is closed.
                    dialog.dismiss()
                    listeners[i]?.onClick(it)
                }
            }
        }
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(outside)
        // Full window width and wrapped height.
        dialog.setCustomDialogWidthHeightWithPx(ViewGroup.LayoutParams.MATCH_PARENT, null)
        dialog.show()
    }

    /**
     * Recurses through base contexts: a ContextThemeWrapper around an Activity gives that
     * Activity, while an Application's base is not a wrapper, so the search ends with null.
     */
    private fun findActivity(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> findActivity(context.baseContext)
        else -> null
    }

    /** Starts clazz with the extras; a requestCode >= 0 starts it for a result. */
    fun startActivityNoFinish(activity: Activity?, clazz: Class<*>, bundle: Bundle? = null, requestCode: Int = -1) {
        if (activity == null) return
        val intent = Intent(activity, clazz)
        if (bundle != null) intent.putExtras(bundle)
        // E.g. the default -1 starts normally, while 0 or above starts for a result delivered back
        // to activity.
        if (requestCode >= 0) activity.startActivityForResult(intent, requestCode) else activity.startActivity(intent)
    }

    fun startActivityAndFinish(activity: Activity, clazz: Class<*>) {
        activity.startActivity(Intent(activity, clazz))
        activity.finish()
    }

    /** Starts clazz as the only screen of a new task (the old screens are cleared). */
    fun startActivityAndClearTopFinish(context: Context, clazz: Class<*>) {
        // CLEAR_TASK takes effect only together with NEW_TASK, which also lets a non-Activity
        // context start the screen.
        context.startActivity(Intent(context, clazz).addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        // Only an Activity behind the context is finished; other contexts just start the new task.
        findActivity(context)?.finish()
    }

    /**
     * Whether the top screen of the running task is the class named className (where the system lists
     * no task: the last resumed screen seen by trackActivities).
     */
    @Suppress("DEPRECATION")
    fun isTopActivity(context: Context, className: String): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // On newer systems getRunningTasks may return nothing or only the app's own tasks; a null
        // anywhere in the chain falls back to the tracked resumed screen.
        val top = am.getRunningTasks(1)?.firstOrNull()?.topActivity?.className
        // className must be fully qualified, since both sides of the comparison are full class
        // names.
        return (top ?: resumedActivity?.get()?.javaClass?.name) == className
    }

    private var resumedActivity: WeakReference<Activity>? = null
    private var trackedApp: WeakReference<Application>? = null

    /** Follows the resumed screen of the app (the MVP screens call it when created). */
    fun trackActivities(app: Application) {
        // The same Application is registered only once, so repeated calls from each screen add no
        // extra callbacks.
        if (trackedApp?.get() === app) return
        trackedApp = WeakReference(app)
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                // A weak reference does not keep the screen alive after it is destroyed.
                resumedActivity = WeakReference(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                // Cleared only when the paused screen is the one held, so a late pause of an older
                // screen keeps the newer record.
                if (resumedActivity?.get() === activity) resumedActivity = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /** True when v is an EditText and the touch lies outside it. */
    fun isShouldHideKeyboard(v: View, ev: MotionEvent): Boolean {
        if (v !is EditText) return false
        val loc = IntArray(2)
        v.getLocationInWindow(loc)
        // Edges count as inside. E.g. an EditText at (0, 100) of size 300x50 ends at y 150, so a
        // touch at y 160 gives true.
        return ev.x < loc[0] || ev.x > loc[0] + v.width || ev.y < loc[1] || ev.y > loc[1] + v.height
    }

    private var lastClickTime = 0L

    /** Global debounce: false within 500 ms of the last accepted click. */
    fun isNotFastClick(): Boolean {
        val now = System.currentTimeMillis()
        // E.g. accepted at 1000 ms: a click at 1400 is rejected and leaves lastClickTime at 1000,
        // so a click at 1500 passes.
        if (now - lastClickTime < 500) return false
        lastClickTime = now
        return true
    }

    /** Puts drawableRes (widthDp x heightDp, paddingDp from the text) on the side given as a Gravity (LEFT, TOP, RIGHT, BOTTOM). */
    fun setTextViewAroundDrawable(
        context: Context, textView: TextView, drawableRes: Int, widthDp: Int, heightDp: Int, paddingDp: Int, gravity: Int,
    ) {
        val d = ContextCompat.getDrawable(context, drawableRes)
        // setCompoundDrawables uses bounds as given, so they are set here; a missing drawable
        // leaves d null and clears that side.
        d?.setBounds(0, 0, dip2px(context, widthDp.toFloat()), dip2px(context, heightDp.toFloat()))
        textView.compoundDrawablePadding = dip2px(context, paddingDp.toFloat())
        // Gravity.START and END differ from LEFT and RIGHT, so both pairs are checked; any other
        // gravity removes all four drawables.
        textView.setCompoundDrawables(
            if (gravity == Gravity.LEFT || gravity == Gravity.START) d else null,
            if (gravity == Gravity.TOP) d else null,
            if (gravity == Gravity.RIGHT || gravity == Gravity.END) d else null,
            if (gravity == Gravity.BOTTOM) d else null,
        )
    }

    /** Opens the dialer with the number (no call permission needed). */
    fun callPhoneNumber(context: Context, phone: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        // Without an Activity, the intent needs NEW_TASK to start from a plain context.
        if (findActivity(context) == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // A device with nothing to handle ACTION_DIAL throws, which becomes a short hint instead.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            showShortHintInfo(context, "无法拨打电话")
        }
    }

    fun copyTextToSystemClipboard(context: Context, text: String) {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /**
     * Adds 0.5 to round: 10dp at density 2.75 is 27.5, giving 28 px.
     */
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun generateViewId(): Int = View.generateViewId()

    fun getBitmapFromResId(context: Context, resId: Int): Bitmap? = BitmapFactory.decodeResource(context.resources, resId)

    /**
     * Reads the app's own package info; a null versionName becomes an empty string.
     */
    fun getCurrentVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @Suppress("DEPRECATION")
    fun getSD_CardRootPath(): String = Environment.getExternalStorageDirectory().absolutePath

    /** The view drawn into a bitmap of its size; null before it is laid out. */
    fun getScreenShotBmp(activity: Activity, view: View): Bitmap? {
        // A zero size means the view has not been laid out yet, and createBitmap would reject it.
        if (view.width <= 0 || view.height <= 0) return null
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        return bmp
    }

    /** Writes bmp as PNG; false when there is none or writing fails. */
    fun saveBitmapToFile(bmp: Bitmap?, file: File): Boolean {
        if (bmp == null) return false
        return try {
            // Creates any missing folders first; the result is compress's own success value, and
            // use closes the stream either way.
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Exception) {
            false
        }
    }
}
