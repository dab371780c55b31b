package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The program's start on its host here: Robolectric plays the device. It starts the stand-in servers of stubs/,
 * points the app at them, lets Robolectric create the app (CoreApplication, from the manifest) and launches the
 * launcher activity as a device would, then prints the texts the screen shows and saves a screenshot under target/.
 * Run it with the README's start command (mvn test -Dtest=ProgramStart).
 */
class ProgramStart {

    @Test
    fun start() {
        val result = JUnitCore().run(Screen::class.java)
        result.failures.forEach { throw it.exception }
    }

    /** The device's part: the app and its first screen. */
    @RunWith(DeviceRunner::class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    class Screen {
        @Test
        fun show() {
            @Suppress("UNCHECKED_CAST")
            val launcher = Class.forName(LAUNCHER) as Class<out Activity>
            val activity = Robolectric.buildActivity(launcher).setup().get()
            ShadowLooper.idleMainLooper()
            val root = activity.window.decorView
            println("=== the screen (${activity.javaClass.simpleName}) shows:")
            texts(root).forEach { println("  $it") }
            val shot = File("target/start-screen.png")
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            shot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("=== screenshot: ${shot.absolutePath}")
        }

        companion object {
            /** The stand-ins run before the device creates the app, whose start already calls them. */
            @get:ClassRule
            @JvmStatic
            val standIns = StandIns()
        }

        private fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
    }

    private companion object {
        const val LAUNCHER = "com.obdator.wsam.core.views.activities.SetupActivity"
    }
}
