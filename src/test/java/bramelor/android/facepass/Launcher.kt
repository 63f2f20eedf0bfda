package bramelor.android.facepass

import androidx.test.core.app.ActivityScenario
import bramelor.android.facepass.ui.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's start command: starts the replacement server, launches the app the way Android
 * does (manifest -> FacePassApp -> MainActivity), allows the permissions it asks for and prints
 * the screen it reached. Not a test: it runs only when named with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner::class)
class Launcher : AppTest() {
    @Test
    fun start() {
        println("replacement server: " + TestServer.server.baseUrl())
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity ->
                idle()
                allowPermissions(activity)
                println(screen(activity))
            }
        }
    }
}
