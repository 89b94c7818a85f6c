package device

import com.pelbevia.customtraffic.ui.view.act.LoginRegActivity
import com.pelbevia.customtraffic.ui.view.act.MainActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StubServer

/** The start command's journey: a driver opens the app, gets an SMS code, agrees and logs in. */
@RunWith(RobolectricTestRunner::class)
class LoginJourneyTest {
    @Test
    fun newDriverLogsInWithSmsCodeAndReachesMainScreen() {
        StubServer.start()
        StubServer.reset()
        val d = Device()
        d.launch()
        val login = d.screen()
        assertTrue(login, d.topActivity is LoginRegActivity)
        assertTrue(login, login.contains("activity: " + LoginRegActivity::class.java.name))

        d.type("phoneE", "13800000001")
        d.tap("validateT")
        val code = StubServer.smsCode("13800000001")
        assertNotNull("no SMS code issued", code)
        assertTrue(d.screen(), d.find("validateT").isEnabled.not())

        d.type("validateE", code!!)
        d.tap("protocolImgV")
        val out = d.tap("loginRegBtn")

        assertTrue(out, d.topActivity is MainActivity)
        assertTrue(d.screen().contains("activity: " + MainActivity::class.java.name))
    }
}
