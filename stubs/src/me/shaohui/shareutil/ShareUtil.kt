// Stands in for ShareUtil: shares to the platform's app (QQ 1/2, WeChat 3/4, Weibo 5) through Android's share intent.
package me.shaohui.shareutil

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import me.shaohui.shareutil.share.ShareListener

object ShareUtil {
    private fun packageOf(platform: Int) = when (platform) {
        1, 2 -> "com.tencent.mobileqq"
        3, 4 -> "com.tencent.mm"
        else -> "com.sina.weibo"
    }

    @JvmStatic
    fun isInstalled(platform: Int, context: Context) = try {
        context.packageManager.getPackageInfo(packageOf(platform), 0) != null
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    @JvmStatic
    fun shareImage(context: Context, platform: Int, bitmap: Bitmap, listener: ShareListener) = send(context, platform, listener) {
        val f = File(context.cacheDir, "share_image.png")
        f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f))
    }

    @JvmStatic
    fun shareMedia(context: Context, platform: Int, title: String?, summary: String?, targetUrl: String?, thumb: Bitmap?, listener: ShareListener) =
        send(context, platform, listener) {
            // thumb is ignored here.
            setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, listOfNotNull(summary, targetUrl).joinToString("\n"))
        }

    private fun send(context: Context, platform: Int, listener: ShareListener, fill: Intent.() -> Intent) = try {
        val intent = Intent(Intent.ACTION_SEND).fill().setPackage(packageOf(platform))
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        // Success is reported as soon as the app opens, and shareCancel is never called; the
        // library reports what the platform's SDK returns.
        listener.shareSuccess()
    } catch (e: Exception) {
        listener.shareFailure(e)
    }
}
