// Stands in for lib_zxing's CodeUtils: the scan result keys and the QR code maker (zxing core).
package com.uuzuche.lib_zxing.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter

object CodeUtils {
    const val RESULT_TYPE = "result_type"
    const val RESULT_STRING = "result_string"
    const val RESULT_SUCCESS = 1
    const val RESULT_FAILED = 2

    /** A w x h QR code of [text] (null for no text), [logo] in its middle; throws WriterException. */
    @JvmStatic
    fun createImage(text: String?, w: Int, h: Int, logo: Bitmap?): Bitmap? {
        if (text.isNullOrEmpty()) return null
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, mapOf(EncodeHintType.CHARACTER_SET to "utf-8"))
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        bmp.setPixels(IntArray(w * h) { if (m[it % w, it / w]) Color.BLACK else Color.WHITE }, 0, w, 0, 0, w, h)
        logo?.let { Canvas(bmp).drawBitmap(it, null, Rect(w * 2 / 5, h * 2 / 5, w * 3 / 5, h * 3 / 5), null) }
        return bmp
    }
}
