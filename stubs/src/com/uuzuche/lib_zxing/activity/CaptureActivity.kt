// Stands in for lib_zxing's CaptureActivity: the camera is the device's, which hands the scanned text to onScanResult.
package com.uuzuche.lib_zxing.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

class CaptureActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a prompt here; the library shows a camera preview with a scan frame.
        setContentView(TextView(this).apply { text = "将二维码放入框内，即可自动扫描"; gravity = Gravity.CENTER })
    }

    /** Device hook: the decoded text, or null when the scan failed; finishes with the result the scanner returns. */
    fun onScanResult(text: String?) {
        val data = Intent()
            .putExtra(CodeUtils.RESULT_TYPE, if (text == null) CodeUtils.RESULT_FAILED else CodeUtils.RESULT_SUCCESS)
            .putExtra(CodeUtils.RESULT_STRING, text ?: "")
        setResult(RESULT_OK, data)
        finish()
    }
}
