/*
 * Draws the first-launch screen into a bitmap and writes it as a PNG. The activity's decor view is
 * drawn first. The dialog has its own window, so its decor view is then drawn onto the same
 * canvas, centred.
 */
package com.velmelix.article

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The start example (README): the stub server started and App.host pointed at it (AppTest), then
 * MainActivity launched as on a first start; the screen, with its dialog, goes to
 * target/screenshots/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        start(agreed = false)
        node("用户协议与隐私政策")
        val screen = activity().window.decorView
        val bmp = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        screen.draw(canvas)
        // The centring offset is half the size difference. For example, a 480-wide screen and a
        // 400-wide dialog give 40.
        ShadowDialog.getLatestDialog()?.window?.decorView?.let { dialog: View ->
            canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        // The path is relative to the working directory of the test run.
        val file = File("target/screenshots/start.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("start: the first screen is in ${file.absolutePath}")
    }
}
