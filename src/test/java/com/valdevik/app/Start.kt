/*
 * Boots one named activity in Robolectric against the stub backend and lets its calls settle for
 * two seconds. It then draws the window with native graphics into a PNG and prints every text the
 * window shows.
 */
package com.valdevik.app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

/**
 * The start, doing the host's part as `am start` would; no test, as surefire's patterns skip its
 * name. `mvn test -Dtest=Start -Dscreen=<activity class>` (-Daccount, -Dtoken, -Ddata for the
 * backend's data file) starts the screen, prints the texts it shows and writes target/<screen>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {

    @Test
    fun start() {
        val account = System.getProperty("account", "13800000001")
        Host.login(account, System.getProperty("token", "token-$account"), System.getProperty("data", "stubs/data.json"))
        val screen = System.getProperty("screen") ?: error("name the activity with -Dscreen")
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(screen) as Class<Activity>).setup().get()
        Host.settle(2000)
        val root = activity.window.decorView
        // The decor view is laid out to the configured screen, 360dp by 640dp at xhdpi (2x), so
        // the bitmap is 720 by 1280 pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The file takes the simple class name; for example, a.b.MainActivity writes
        // target/MainActivity.png.
        val png = "target/${screen.substringAfterLast('.')}.png"
        FileOutputStream(png).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote $png")
        Host.texts(root).forEach(::println)
    }
}
