/*
 * Builds and shows alert dialogs (optional title image, title, scrollable message, up to three
 * buttons) and a loading dialog with two rotating images, all on the given activity. The shorter
 * overloads fill the unused slots with -1 or null and delegate to the eleven-argument form. The
 * single alertDialog field tracks whichever dialog is current, so opening an alert or loading
 * dialog first dismisses the previous one. Button taps pass a fast-click check, close the dialog,
 * and only then call the caller's listener.
 */
package mvp.ljb.kt.library

import android.app.Activity
import android.content.DialogInterface
import android.text.method.ScrollingMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.ljb.mvp.R

import mvp.ljb.kt.library.util.QMUIDisplayHelper
import mvp.ljb.kt.library.util.QMUIViewHelper

import widget.AutoRotationImageView

/**
 * Class note    : 弹窗
 */

class StephenDialog(private val activity: Activity) {

    /**
     * The one dialog this helper tracks, shared by alerts and the loading dialog. It is null when
     * nothing is open or after a close.
     */
    private var alertDialog: StephenCustomDialog? = null

    fun showAlertInfoDialog(
        title: String?,
        message: String?,
        centerStr: String?,
        centerListener: View.OnClickListener?,
    ) {
        // Image id and sizes of -1 hide the title image, since each image check below requires a
        // value greater than zero.
        showAlertInfoDialog(
            -1, -1, -1, title, message,
            null, centerStr, null,
            null, centerListener, null,
        )
    }

    fun showAlertInfoDialog(
        title: String?,
        message: String?,
        leftStr: String?,
        rightStr: String?,
        leftListener: View.OnClickListener?,
        rightListener: View.OnClickListener?,
    ) {
        showAlertInfoDialog(
            -1, -1, -1, title, message,
            leftStr, null, rightStr,
            leftListener, null, rightListener,
        )
    }

    fun showAlertInfoDialog(
        titleImgId: Int,
        titleImgIdWDp: Int,
        titleImgIdHDp: Int,
        message: String?,
        centerStr: String?,
        centerListener: View.OnClickListener?,
    ) {
        // Passes a null title, so the text title is hidden and only the image heads the dialog.
        showAlertInfoDialog(
            titleImgId, titleImgIdWDp, titleImgIdHDp, null, message,
            null, centerStr, null,
            null, centerListener, null,
        )
    }

    fun showAlertInfoDialog(
        titleImgId: Int,
        titleImgIdWDp: Int,
        titleImgIdHDp: Int,
        message: String?,
        leftStr: String?,
        rightStr: String?,
        leftListener: View.OnClickListener?,
        rightListener: View.OnClickListener?,
    ) {
        showAlertInfoDialog(
            titleImgId, titleImgIdWDp, titleImgIdHDp, null, message,
            leftStr, null, rightStr,
            leftListener, null, rightListener,
        )
    }

    fun showAlertInfoDialog(
        titleImgId: Int,
        titleImgIdWDp: Int,
        titleImgIdHDp: Int,
        title: String?,
        message: String?,
        leftStr: String?,
        centerStr: String?,
        rightStr: String?,
        leftListener: View.OnClickListener?,
        centerListener: View.OnClickListener?,
        rightListener: View.OnClickListener?,
    ) {
        try {
            val contentV =
                LayoutInflater.from(activity).inflate(R.layout.dialog_alert_hint, null)
            val titleImgV = contentV.findViewById<ImageView>(R.id.titleImgV)
            val titleT = contentV.findViewById<TextView>(R.id.titleT)
            val contentT = contentV.findViewById<TextView>(R.id.contentT)
            val leftBtn = contentV.findViewById<TextView>(R.id.leftBtn)
            val centerBtn = contentV.findViewById<TextView>(R.id.centerBtn)
            val rightBtn = contentV.findViewById<TextView>(R.id.rightBtn)
            // Lets a long message scroll inside its TextView instead of stretching the dialog.
            contentT.movementMethod = ScrollingMovementMethod.getInstance()
            // An id of 0 or -1 hides the image, and a null or empty title or message hides that
            // view.
            titleImgV.visibility = if (titleImgId > 0) View.VISIBLE else View.GONE
            titleT.visibility = if (!title.isNullOrEmpty()) View.VISIBLE else View.GONE
            contentT.visibility = if (!message.isNullOrEmpty()) View.VISIBLE else View.GONE
            if (titleImgId > 0) {
                titleImgV.setImageDrawable(ResourcesCompat.getDrawable(activity.resources, titleImgId, null))
            }
            // Width and height are given in dp and converted to pixels. A value of 0 or less keeps
            // the size from the layout.
            if (titleImgIdWDp > 0) {
                titleImgV.layoutParams.width = QMUIDisplayHelper.dp2px(activity, titleImgIdWDp)
            }
            if (titleImgIdHDp > 0) {
                titleImgV.layoutParams.height = QMUIDisplayHelper.dp2px(activity, titleImgIdHDp)
            }
            if (!title.isNullOrEmpty()) {
                titleT.text = title
            }
            if (!message.isNullOrEmpty()) {
                contentT.text = message
            }
            if (!leftStr.isNullOrEmpty()) {
                leftBtn.text = leftStr
            }
            if (!centerStr.isNullOrEmpty()) {
                centerBtn.text = centerStr
            }
            if (!rightStr.isNullOrEmpty()) {
                rightBtn.text = rightStr
            }
            // Only three button layouts are shown: all three, left and right, or center alone. Any
            // other mix, such as a left label with no right label, hides every button.
            if (!leftStr.isNullOrEmpty() && !centerStr.isNullOrEmpty() && !rightStr.isNullOrEmpty()) {
                leftBtn.visibility = View.VISIBLE
                centerBtn.visibility = View.VISIBLE
                rightBtn.visibility = View.VISIBLE
            } else if (!leftStr.isNullOrEmpty() && centerStr.isNullOrEmpty() && !rightStr.isNullOrEmpty()) {
                leftBtn.visibility = View.VISIBLE
                centerBtn.visibility = View.GONE
                rightBtn.visibility = View.VISIBLE
            } else if (leftStr.isNullOrEmpty() && !centerStr.isNullOrEmpty() && rightStr.isNullOrEmpty()) {
                leftBtn.visibility = View.GONE
                centerBtn.visibility = View.VISIBLE
                rightBtn.visibility = View.GONE
            } else {
                leftBtn.visibility = View.GONE
                centerBtn.visibility = View.GONE
                rightBtn.visibility = View.GONE
            }
            // The dialog is closed before the listener runs. If the listener opens another dialog,
            // that dialog is stored after the field is cleared, so it is not dismissed by this
            // close.
            leftBtn.setOnClickListener {
                if (StephenToolUtils.isNotFastClick()) {
                    closeAlertDialog()
                    leftListener?.onClick(it)
                }
            }
            centerBtn.setOnClickListener {
                if (StephenToolUtils.isNotFastClick()) {
                    closeAlertDialog()
                    centerListener?.onClick(it)
                }
            }
            rightBtn.setOnClickListener {
                if (StephenToolUtils.isNotFastClick()) {
                    closeAlertDialog()
                    rightListener?.onClick(it)
                }
            }
            // Dismisses any open dialog before replacing the reference, so only one dialog stays
            // tracked.
            if (alertDialog != null) {
                alertDialog?.dismiss()
                alertDialog = null
            }
            alertDialog = StephenCustomDialog(
                activity, contentV,
                R.style.stephenCustomDialog
            )
            alertDialog?.apply {
                // Makes the dialog span the full width in pixels.
                setCustomDialogWidthHeightWithPx(ViewGroup.LayoutParams.MATCH_PARENT, null)
                // Fades the content in over 500 ms once the dialog is visible.
                setOnShowListener { _ ->
                    QMUIViewHelper.fadeIn(contentV, 500, null, true)
                }
                // If the activity is finishing or destroyed, the dialog is built and stored but
                // not shown.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    show()
                }
            }
        } catch (e: Exception) {
            // Any failure while inflating, configuring or showing is printed and swallowed, so the
            // caller gets no error and sees no dialog.
            e.printStackTrace()
        }
    }

    /**
     * Dismisses only while the activity is alive, but always clears the field so the next call
     * starts fresh.
     */
    private fun closeAlertDialog() {
        try {
            if (!activity.isFinishing && !activity.isDestroyed) {
                alertDialog?.dismiss()
            }
            alertDialog = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The loading dialog is returned unshown, and the caller calls show(). It shares alertDialog,
     * so an open alert is dismissed first and a later alert call dismisses it.
     */
    fun showLoading(
        isBackKeyCancel: Boolean = false,
    ): StephenCustomDialog {
        val contentV = LayoutInflater.from(activity).inflate(R.layout.dialog_loading_view, null)

        // loadingImg
        val loadingImg = contentV.findViewById<AutoRotationImageView>(R.id.image_one)
        // Both images are started with the same 2000 argument but opposite boolean flags.
        loadingImg.start(false, 2000)
        val loadingImg2 = contentV.findViewById<AutoRotationImageView>(R.id.image_two)
        loadingImg2.start(true, 2000)

        // Closes any current alert or loading dialog before this one takes the shared field.
        closeAlertDialog()
        alertDialog = StephenCustomDialog(
            activity, contentV,
            R.style.stephenCustomDialog
        )

        alertDialog?.apply {
            // isBackKeyCancel defaults to false, so by default the back key does not close the
            // loading dialog.
            setBackKeyCancelable(isBackKeyCancel)
            setBackgroundTranslucent()
            setOnShowListener {
                QMUIViewHelper.fadeIn(contentV, 500, null, true)
            }
        }
        // Not null here, because the field was assigned just above and nothing in between clears
        // it.
        return alertDialog!!
    }
}
