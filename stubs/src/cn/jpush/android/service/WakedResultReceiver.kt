// Stands in for JPush's WakedResultReceiver: a wake broadcast reaches onWake with its "type" extra.
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

open class WakedResultReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) = onWake(intent.getIntExtra("type", 0))

    open fun onWake(type: Int) {}
}
