/*
 * Routes values taken from a link's query string to the main screen. If the app package is
 * reported as running and the application holds a MainActivity, receiveFromPush gets them
 * directly. Otherwise MainActivity is started with only the non-empty values as extras, and this
 * activity finishes either way.
 */
package com.pelbevia.customtraffic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.pelbevia.customtraffic.ui.view.act.MainActivity
import com.evvitix.stephen.push.StephenPushUtils

/**
 * Same routing as PushOppoTranslateActivity, but the values come from the query parameters of the
 * intent's data URI, such as ?action=x&param=y.
 */
class PushTranslateActivity : Activity() {

    companion object {
        const val PushParamKey = "PushParamKey"
        const val PushParamVal = "PushParamVal"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var pushAction: String? = null
        var pushParam: String? = null

        try {
            // With no data URI the !! throws, and an opaque URI makes getQueryParameter throw. The
            // catch then leaves the unread values null, and routing continues with nothing to pass
            // on.
            pushAction = intent.data!!.getQueryParameter("action")
            pushParam = intent.data!!.getQueryParameter("param")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val isRunning = StephenPushUtils.getInstance().isAppRunning(
            this, "com.pelbevia.customtraffic"
        )
        println("===com.pelbevia.push====PushTranslateActivity===isRunning===>$isRunning==pushAction==>$pushAction====pushParam===>$pushParam")

        val application = application as MainApplication
        val mainActivity = application.activity
        if (isRunning && mainActivity != null && mainActivity is MainActivity) {
            mainActivity.receiveFromPush(true, pushAction, pushParam)
        } else {
            // This local intent shadows the activity's own intent for the rest of the block.
            val intent = Intent(this, MainActivity::class.java)
            if (!TextUtils.isEmpty(pushAction)) {
                intent.putExtra(PushParamKey, pushAction)
            }
            if (!TextUtils.isEmpty(pushParam)) {
                intent.putExtra(PushParamVal, pushParam)
            }
            startActivity(intent)
        }
        finish()
    }
}
