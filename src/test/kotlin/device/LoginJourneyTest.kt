/*
 * Launches the app on a Robolectric Device against StubServer, types a seeded driver's phone
 * number, taps validateT, reads the code the server issued, enters it, taps protocolImgV and
 * loginRegBtn, and expects MainActivity naming the chosen company as the current unit.
 */
package device

import com.pelbevia.customtraffic.ui.view.act.LoginRegActivity
import com.pelbevia.customtraffic.ui.view.act.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StubServer

/** The start command's journey, typed as a new user: a seeded driver gets an SMS code, agrees and logs in. */
@RunWith(RobolectricTestRunner::class)
class LoginJourneyTest {
    @Test
    fun seededDriverLogsInWithSmsCodeAndReachesMainScreen() {
        StubServer.start()
        StubServer.reset()
        val d = Device()
        d.launch()
        val login = d.screen()
        // Each assertion's message is a screen dump, so a failure shows what was on screen.
        assertTrue(login, d.topActivity is LoginRegActivity)
        assertTrue(login, login.contains("activity: " + LoginRegActivity::class.java.name))

        d.type("phoneE", "13800000001")
        d.tap("validateT")
        val code = StubServer.smsCode("13800000001")
        assertNotNull("no SMS code issued", code)
        // Once the code is sent, the button that asked for it must be disabled.
        assertFalse(d.screen(), d.find("validateT").isEnabled)

        d.type("validateE", code!!)
        d.tap("protocolImgV")
        val out = d.tap("loginRegBtn")
        assertTrue(out, d.topActivity is MainActivity)
        // this driver drives for two companies: the main screen asks which one first
        if (d.screen().contains("dialog:")) d.tap("星辰客运")

        val main = d.screen()
        assertTrue(main, d.topActivity is MainActivity)
        assertTrue(main, main.contains("curRoleShowT \"当前单位：星辰客运\""))
    }
}
