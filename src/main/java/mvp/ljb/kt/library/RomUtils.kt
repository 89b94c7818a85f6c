/*
 * Reads device facts from Build and Settings.Secure, each falling back to an empty string when the
 * system gives null. getUUID hashes the id into a name-based UUID, so the same id always gives the
 * same UUID, and an empty id gives one shared value.
 */
package mvp.ljb.kt.library

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.UUID

/**
 * Device facts sent at login. No permission is needed: the device id is the ANDROID_ID.
 */
object RomUtils {

    /**
     * An empty string comes back when the setting is null.
     */
    @SuppressLint("HardwareIds")
    fun getIMEI(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** A UUID derived from the device id, stable across installs of the same signing key. */
    fun getUUID(context: Context): String = UUID.nameUUIDFromBytes(getIMEI(context).toByteArray()).toString()

    fun getSystemModel(): String = Build.MODEL ?: ""

    fun getBrandName(): String = Build.BRAND ?: ""

    fun getSystemVersion(): String = Build.VERSION.RELEASE ?: ""
}
