// Stands in for the phone's owner: the start command's entry, reading one device command a line on standard input.
package device

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Runs only with -Ddevice.stdin=true (bash stubs/start); its name keeps it out of `mvn test`. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
class DeviceShell {
    @Test
    fun commands() {
        if (System.getProperty("device.stdin") != "true") return
        // the app may end its process (System.exit, e.g. back twice on the main screen)
        val exit = Thread { println("(the app ended its process)") }
        Runtime.getRuntime().addShutdownHook(exit)
        val d = Device()
        println(d.launch().ifEmpty { "started" })
        println("type commands, one a line (help lists them); end with Ctrl-D")
        System.`in`.bufferedReader(Charsets.UTF_8).forEachLine { line ->
            if (line.isNotBlank()) {
                println("> $line")
                println(d.run(line).ifEmpty { "ok" })
                System.out.flush()
            }
        }
        Runtime.getRuntime().removeShutdownHook(exit)
    }
}
