/*
 * Shows a bottom sheet for sharing an invitation, with three rows: save the share bitmap as an
 * image, and two share rows that both call CommonTool.startShareContent with the given title,
 * content, bitmap and URL. Every row uses the same 500 ms tap filter, with the last accepted time
 * stored on the row view itself. Saving first checks read and write storage permissions through
 * XXPermissions and, once they are held or granted, savePictureFile writes shareBmp to a PNG in
 * the SD card root. The file is then passed to the media scanner so that it is indexed.
 */
package com.pelbevia.customtraffic.widget

import android.app.Activity
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.view.View
import android.widget.Checkable
import com.hjq.permissions.OnPermission
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.core.BottomPopupView
import com.pelbevia.customtraffic.R
import java.io.File
import mvp.ljb.kt.library.CommonTool
import mvp.ljb.kt.library.StephenToolUtils
import mvp.ljb.kt.library.alpha.QMUIAlphaLinearLayout
import mvp.ljb.kt.library.getLastClickTime
import mvp.ljb.kt.library.setLastClickTime

/**
 * 底部邀请分享弹窗
 */
class BottomPopupForInviteShare(context: Activity,
                                internal val titleStr: String,
                                internal val contentStr: String,
                                internal val shareBmp: Bitmap?,
                                internal val shareUrl: String,
                                private val paramStr: String? = null,
                                private val isLongClick: Boolean = true) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_invite_driver_share
    }

    override fun onCreate() {
        super.onCreate()
        // Minimum gap in milliseconds between two accepted taps on the same row.
        val time = 500L
        val saveQrCodeBmpLy = findViewById<QMUIAlphaLinearLayout>(R.id.savePicLy)
        // isLongClick only decides whether the save row is visible; when it is GONE its click
        // listener still exists but cannot be tapped.
        saveQrCodeBmpLy.visibility = if (isLongClick) View.VISIBLE else View.GONE
        val savePicLy = findViewById<View>(com.pelbevia.customtraffic.R.id.savePicLy)
        savePicLy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                // Same filter as the other rows: accepted when more than 500 ms have passed since
                // the last accepted tap, e.g. last at 2000, a tap at 2300 is ignored and one at
                // 2600 runs; a Checkable view always passes.
                var isClickAllowed: Boolean = currentTime - (savePicLy.getLastClickTime()) > time || (savePicLy is Checkable)
                if (isClickAllowed) {
                    savePicLy.setLastClickTime(currentTime)
                    //保存图片到相册
                    if (!XXPermissions.isHasPermission(context, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)) {
                        //如果没有相应的权限，提示授予权限
                        XXPermissions.with((context as Activity))
                                .permission(Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)
                                .request(object : OnPermission {

                                    // Saves as soon as this callback runs, without looking at
                                    // isAll, so a partial grant also leads to a save attempt.
                                    override fun hasPermission(granted: MutableList<String>, isAll: Boolean) {
                                        //授权后保存图片到本地相册
                                        savePictureFile()
                                    }

                                    // Denial only shows a hint; nothing is saved and the row can
                                    // be tapped again to ask once more.
                                    override fun noPermission(denied: MutableList<String>, quick: Boolean) {
                                        StephenToolUtils.showShortHintInfo(context, "为保存成功,请授予存储权限!")
                                    }
                                })

                    } else { //如果有相应的权限，保存图片到本地相册
                        savePictureFile()
                    }
                }
            }
        })

        val shareWeChatLy = findViewById<View>(R.id.shareWeChatLy)
        shareWeChatLy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                var isClickAllowed: Boolean = currentTime - (shareWeChatLy.getLastClickTime()) > time || (shareWeChatLy is Checkable)
                if (isClickAllowed) {
                    shareWeChatLy.setLastClickTime(currentTime)
                    //微信分享
                    StephenToolUtils.showShortHintInfo(context, "调起分享中,请稍后...")
                    // Both share rows pass the launcher icon as a bitmap, and the !! makes this
                    // throw if that resource cannot be decoded; the rows differ only in the third
                    // argument, 0 here and 1 below.
                    CommonTool.startShareContent(context, StephenToolUtils.getBitmapFromResId(context, R.mipmap.ic_launcher)!!,
                            0, titleStr, contentStr, shareBmp, shareUrl)
                }


            }
        })

        val shareMomentLy = findViewById<View>(R.id.shareMomentLy)
        shareMomentLy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                var isClickAllowed: Boolean = currentTime - (shareMomentLy.getLastClickTime()) > time || (shareMomentLy is Checkable)
                if (isClickAllowed) {
                    shareMomentLy.setLastClickTime(currentTime)
                    //朋友圈分享
                    StephenToolUtils.showShortHintInfo(context, "调起分享中,请稍后...")
                    // Same call as the row above with 1 as the third argument.
                    CommonTool.startShareContent(context, StephenToolUtils.getBitmapFromResId(context, R.mipmap.ic_launcher)!!,
                            1, titleStr, contentStr, shareBmp, shareUrl)
                }
            }
        })
    }

    /**
     * 保存图片到本地相册
     */
    internal fun savePictureFile() {
        // contentStr becomes the file name, so two saves with the same content text target the
        // same path.
        var imgName: String = contentStr
        StephenToolUtils.showShortHintInfo(context, "保存中,请稍后...")
        // Path is the SD card root from StephenToolUtils plus the name and a .png suffix.
        val file = File(StephenToolUtils.getSD_CardRootPath(), "$imgName.png")
        // The success hint is shown only if saveBitmapToFile returns true; shareBmp may be null
        // and is passed as it is.
        if (StephenToolUtils.saveBitmapToFile(shareBmp, file)) {
            // Asks the system media scanner to index the new file so that gallery apps can list
            // it.
            MediaScannerConnection.scanFile(context, arrayOf(file.getAbsolutePath()), null, null)
            StephenToolUtils.showHintInfoDialog(context, "保存成功,请至相册查看")

        } else {
            // A failed write leaves only a long hint; the user can tap the save row again.
            StephenToolUtils.showLongHintInfo(context, "保存失败,请重试!")
        }

    }
}
