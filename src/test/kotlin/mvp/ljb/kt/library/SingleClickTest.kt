/*
 * Checks the singleClick extension on View: a second performClick within the 500 ms window is
 * dropped, a click after lastClickTime is set back 501 ms is handled, and on a CheckBox both
 * clicks count.
 */
package mvp.ljb.kt.library

import android.app.Application
import android.os.SystemClock
import android.view.View
import android.widget.CheckBox
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SingleClickTest {
    @Test
    fun repeatedTapsWithinTheWindowAreDroppedButCheckablesPass() {
        val ctx = RuntimeEnvironment.getApplication()
        var taps = 0
        val button = View(ctx).apply { singleClick(500) { taps++ } }
        button.performClick(); button.performClick()
        assertEquals(1, taps)
        // Setting lastClickTime back, instead of waiting, puts the next click just past the
        // window.
        button.lastClickTime = System.currentTimeMillis() - 501
        button.performClick()
        assertEquals(2, taps)
        var checks = 0
        val box = CheckBox(ctx).apply { singleClick(500) { checks++ } }
        box.performClick(); box.performClick()
        assertEquals(2, checks)
    }
}
