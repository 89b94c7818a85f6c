/*
 * Sends a share through ShareUtil, with shareFlag choosing the platform value passed to it. Flag 0
 * maps to 3, 1 to 4, 2 to 5 and 3 to 1. Each branch first checks that the target app is installed;
 * if it is missing, it shows that platform's hint string and returns without sharing. Otherwise it
 * shares the bitmap alone when shareImageBmp is given, or else a media share built from the title,
 * text, URL and logoBmp. Outcomes go to the caller's listener or to a new MyShareListener that
 * shows a short hint.
 */
package mvp.ljb.kt.library

import android.content.Context
import android.graphics.Bitmap

import com.ljb.mvp.R

import me.shaohui.shareutil.ShareUtil
import me.shaohui.shareutil.share.ShareListener

object CommonTool {

    /**
     * Every call builds its own fallback listener, because the `?:` is evaluated at the single
     * share call that runs.
     */
    fun startShareContent(activity: Context, logoBmp: Bitmap, shareFlag: Int, shareTitle: String?, shareText: String?, shareImageBmp: Bitmap?, shareUrl: String?, myShareListener: MyShareListener? = null) {
        // When the app is missing, the listener is never created or called; only the hint is
        // shown.
        if (shareFlag == 0) {
            val isWxInstalled = ShareUtil.isInstalled(3, activity)
            if (!isWxInstalled) {
                StephenToolUtils.showShortHintInfo(activity, activity.getString(R.string.share_wx_not_hint))
                return
            }
            // A non-null image takes priority, so shareTitle, shareText, shareUrl and logoBmp are
            // ignored in that case.
            if (shareImageBmp != null) {
                ShareUtil.shareImage(activity, 3, shareImageBmp, myShareListener ?: MyShareListener(activity))
            } else {
                ShareUtil.shareMedia(activity, 3, shareTitle, shareText, shareUrl, logoBmp, myShareListener ?: MyShareListener(activity))
            }
        } else if (shareFlag == 1) {
            // Same as flag 0, but with platform value 4 and its own hint string.
            val isWxInstalled = ShareUtil.isInstalled(4, activity)
            if (!isWxInstalled) {
                StephenToolUtils.showShortHintInfo(activity, activity.getString(R.string.share_moment_not_hint))
                return
            }
            if (shareImageBmp != null) {
                ShareUtil.shareImage(activity, 4, shareImageBmp, myShareListener ?: MyShareListener(activity))
            } else {
                ShareUtil.shareMedia(activity, 4, shareTitle, shareText, shareUrl, logoBmp, myShareListener ?: MyShareListener(activity))
            }
        } else if (shareFlag == 2) {
            val isWeiboInstalled = ShareUtil.isInstalled(5, activity)
            if (!isWeiboInstalled) {
                StephenToolUtils.showShortHintInfo(activity, activity.getString(R.string.share_sina_not_hint))
                return
            }
            if (shareImageBmp != null) {
                ShareUtil.shareImage(activity, 5, shareImageBmp, myShareListener ?: MyShareListener(activity))
            } else {
                // shareTitle is unused here; shareText is passed as both the title and the text.
                ShareUtil.shareMedia(activity, 5, shareText, shareText, shareUrl, logoBmp, myShareListener ?: MyShareListener(activity))
            }
        } else if (shareFlag == 3) {
            // Flag 3 uses platform value 1 for both the install check and the share.
            val isQqInstalled = ShareUtil.isInstalled(1, activity)
            if (!isQqInstalled) {
                StephenToolUtils.showShortHintInfo(activity, activity.getString(R.string.share_qq_not_hint))
                return
            }
            if (shareImageBmp != null) {
                ShareUtil.shareImage(activity, 1, shareImageBmp, myShareListener ?: MyShareListener(activity))
            } else {
                ShareUtil.shareMedia(activity, 1, shareTitle, shareText, shareUrl, logoBmp, myShareListener ?: MyShareListener(activity))
            }
        } else {
            // Any other flag, including negatives, shares nothing and shows a mismatch hint.
            StephenToolUtils.showShortHintInfo(activity, activity.getString(R.string.share_flag_not_match))
        }
    }

    /**
     * Keeps the Context for as long as the share library holds the listener; each callback shows a
     * fixed message, and shareFailure does not read its exception.
     */
    class MyShareListener(private val activity: Context) : ShareListener() {

        override fun shareSuccess() {
            StephenToolUtils.showShortHintInfo(activity, "分享成功!")
        }

        override fun shareFailure(e: Exception) {
            StephenToolUtils.showShortHintInfo(activity, "分享失败!")
        }

        override fun shareCancel() {
            StephenToolUtils.showShortHintInfo(activity, "分享取消!")
        }
    }
}
