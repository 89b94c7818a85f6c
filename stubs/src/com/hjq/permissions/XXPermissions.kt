// Stands in for XXPermissions: checks through Android, asks for missing ones via a headless fragment (answer = activity result).
package com.hjq.permissions

import android.Manifest
import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

interface OnPermission {
    fun hasPermission(granted: MutableList<String>, isAll: Boolean)
    /** quick: some permission was denied for good (no rationale is shown any more). */
    fun noPermission(denied: MutableList<String>, quick: Boolean)
}

object Permission {
    const val READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE
    const val WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE
    const val ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
    const val ACCESS_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION
}

class XXPermissions private constructor(private val activity: Activity) {
    private var permissions = arrayOf<String>()

    fun permission(vararg p: String) = apply { permissions = arrayOf(*p) }

    fun request(callback: OnPermission) {
        if (isHasPermission(activity, *permissions)) return callback.hasPermission(permissions.toMutableList(), true)
        val f = RequestFragment()
        f.permissions = permissions
        f.callback = callback
        activity.fragmentManager.beginTransaction().add(f, null).commitAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = XXPermissions(activity)

        /**
         * Asks Android directly with no version check; XXPermissions instead counts every
         * permission as granted below Android 6.0, where Context.checkSelfPermission does not
         * exist.
         */
        @JvmStatic
        fun isHasPermission(context: Context, vararg p: String) =
            p.all { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
    }

    @Suppress("DEPRECATION")
    class RequestFragment : Fragment() {
        internal var permissions = arrayOf<String>()
        internal var callback: OnPermission? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (callback == null) fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            else requestPermissions(permissions, 1)
        }

        override fun onRequestPermissionsResult(requestCode: Int, p: Array<String>, results: IntArray) {
            val granted = p.filterIndexed { i, _ -> results[i] == PackageManager.PERMISSION_GRANTED }.toMutableList()
            val denied = p.filterNot { it in granted }.toMutableList()
            val cb = callback ?: return
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
            if (denied.isEmpty() && granted.isNotEmpty()) return cb.hasPermission(granted, true)
            if (granted.isNotEmpty()) cb.hasPermission(granted, false)
            cb.noPermission(denied, denied.any { !shouldShowRequestPermissionRationale(it) })
        }
    }
}
