/*
 * Reads the "action" and "param" string extras from the launching intent and routes them to the
 * main screen. If the push library reports the app package as running and the application still
 * holds a MainActivity, the values go straight to its receiveFromPush. Otherwise a new
 * MainActivity is started with the non-empty values as extras. This activity finishes in both
 * cases, so it never stays on screen.
 */
package com.pelbevia.customtraffic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.pelbevia.customtraffic.ui.view.act.MainActivity
import com.evvitix.stephen.push.StephenPushUtils

class PushOppoTranslateActivity : Activity() {

    companion object {
        /**
         * These are the extra keys MainActivity is started with, and PushTranslateActivity defines
         * the same two strings.
         */
        const val PushParamKey = "PushParamKey"
        const val PushParamVal = "PushParamVal"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var pushAction: String? = null
        var pushParam: String? = null

        // A failure while reading the extras leaves both values null, and routing still goes
        // ahead.
        try {
            pushAction = intent?.getStringExtra("action")
            pushParam = intent?.getStringExtra("param")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val isRunning = StephenPushUtils.getInstance().isAppRunning(
            this, "com.pelbevia.customtraffic"
        )
        println("===com.pelbevia.push====OppoPushTranslateActivity===isRunning===>$isRunning==pushAction==>$pushAction====pushParam===>$pushParam")

        val application = application as MainApplication
        val mainActivity = application.activity
        if (isRunning && mainActivity != null && mainActivity is MainActivity) {
            mainActivity.receiveFromPush(true, pushAction, pushParam)
        } else {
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
