// Stands in for the wildma picture selector: PictureSelectActivity returns the file the device picks as "picture_result".
package com.wildma.pictureselector

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Gravity
import android.widget.TextView

class PictureSelector private constructor(private val activity: Activity, private val requestCode: Int) {
    /**
     * The crop options travel as extras, but PictureSelectActivity never reads them, so nothing is
     * cropped here, unlike the library, which crops to them.
     */
    fun selectPicture(cropped: Boolean, cropWidth: Int, cropHeight: Int, ratioWidth: Int, ratioHeight: Int) {
        val intent = Intent(activity, PictureSelectActivity::class.java)
            .putExtra("cropped", cropped).putExtra("cropSize", intArrayOf(cropWidth, cropHeight, ratioWidth, ratioHeight))
        activity.startActivityForResult(intent, requestCode)
    }

    companion object {
        const val PICTURE_RESULT = "picture_result"

        @JvmStatic
        fun create(activity: Activity, requestCode: Int) = PictureSelector(activity, requestCode)
    }
}

class PictureBean(var path: String?) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(path)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PictureBean> {
            override fun createFromParcel(source: Parcel) = PictureBean(source.readString())
            override fun newArray(size: Int) = arrayOfNulls<PictureBean>(size)
        }
    }
}

class PictureSelectActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a label here; the library lets the user take a photo or pick one from the album.
        setContentView(TextView(this).apply { text = "选择图片"; gravity = Gravity.CENTER })
    }

    /** Device hook: the picked file's path, or null when nothing was picked. */
    fun onPicked(path: String?) {
        if (path == null) setResult(RESULT_CANCELED)
        else setResult(RESULT_OK, Intent().putExtra(PictureSelector.PICTURE_RESULT, PictureBean(path)))
        finish()
    }
}
