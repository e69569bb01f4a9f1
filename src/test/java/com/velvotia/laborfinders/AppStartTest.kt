package com.velvotia.laborfinders

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvotia.laborfinders.activity.LoginSelectActivity
import org.junit.Assert.assertEquals
import com.velvotia.serveturelibrary.util.Config
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a user does, through the stand-in server: the manifest's launcher with the real
 * Application. It prints the visible texts of the landing screen and saves a screenshot of it in
 * target/landing.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun launcherReachesTheLandingScreen() {
        val landing = startApp()
        // The served app_settings turn on the apply button and job search.
        assertEquals(View.VISIBLE, landing.requireViewById<View>(R.id.btn_apply).visibility)
        assertEquals(View.VISIBLE, landing.requireViewById<View>(R.id.container_search).visibility)

        val texts = ArrayList<String>()
        visibleTexts(landing.window.decorView, texts)
        println("Visible texts:\n" + texts.joinToString("\n"))
        val root = landing.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/landing.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun visibleTexts(view: View, out: MutableList<String>) {
        if (!view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect())) return
        if (view is TextView && view.text.isNotBlank()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) visibleTexts(view.getChildAt(i), out)
    }
}

/** Runs the launcher activity until it opens the next screen, then runs that screen. */
fun startApp(): LoginSelectActivity {
    Config.instance = Config() // as in a new process: no marketplace picked yet
    val app = RuntimeEnvironment.getApplication()
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    @Suppress("UNCHECKED_CAST")
    val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
    val deadline = System.currentTimeMillis() + 20000
    var next = shadowOf(splash).nextStartedActivity
    while (next == null && System.currentTimeMillis() < deadline) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
        next = shadowOf(splash).nextStartedActivity
    }
    return Robolectric.buildActivity(LoginSelectActivity::class.java, next!!).setup().get()
}
