/*
 * Checks that the package's launch intent names DordeRioActivity. Starting the app must reach
 * RESUMED with SunPathApplication and the home destination. The window's decor view is then drawn
 * into a bitmap and written out as a PNG.
 */
package com.pribenix.renverix

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.lifecycle.Lifecycle
import com.pribenix.app.renverix.R
import com.pribenix.renverix.main.AppDriver
import com.pribenix.renverix.main.DordeRioActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app as the launcher does and saves a picture of the home screen
 * (README: the start command runs this test alone).
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherIntentOpensHomeScreen() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(DordeRioActivity::class.java.name, launch.component!!.className)

        val activity = AppDriver.startHome()
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
        assertTrue(activity.application is SunPathApplication)
        assertEquals(R.id.nav_home, AppDriver.destination(activity))

        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out width and height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The sunpath.outputDir system property picks the folder, with target as the fallback. A
        // non-empty file proves the image was written.
        val out = File(System.getProperty("sunpath.outputDir") ?: "target", "home-screen.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(out.length() > 0)
    }
}
