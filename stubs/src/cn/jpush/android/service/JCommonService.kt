// Stands in for JPush's JCommonService (the service the SDK binds to; it does nothing here).
package cn.jpush.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class JCommonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
