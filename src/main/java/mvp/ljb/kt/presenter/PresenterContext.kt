/*
 * Kotlin access to the presenter's Activity; the !! throws a NullPointerException before attach.
 */
package mvp.ljb.kt.presenter

import android.app.Activity

/**
 * The Activity of the presenter's view (for a fragment its host activity), also after detach.
 */
fun BaseMvpPresenter<*, *>.context(): Activity = mvpActivity!!

val BaseMvpPresenter<*, *>.context: Activity
    get() = context()
