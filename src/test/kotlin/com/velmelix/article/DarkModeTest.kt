/*
 * Checks dark mode by drawing the window into a bitmap and sampling its brightness. Native
 * graphics mode is needed so that drawing yields real pixels. Toggling the only switch must set
 * SettingPageData.isDark and darken the drawn background, and the dark background must still show
 * after the activity is closed and started again.
 */
package com.velmelix.article

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import com.velmelix.article.ui.page.setting.SettingPageData
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DarkModeTest : AppTest() {
    /** Brightness (0-255) of the page background, below the title bar. */
    private fun background(): Int {
        val view = activity().window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        // The sample is taken at x = 5, half way down, below the title bar.
        val c = bmp.getPixel(5, view.height / 2)
        // The value is the mean of the three channels: white gives 255 and black gives 0. The
        // tests treat above 200 as light and below 60 as dark.
        return (Color.red(c) + Color.green(c) + Color.blue(c)) / 3
    }

    @Test
    fun darkModeRecoloursTheAppAndSurvivesARestart() {
        signUp("夜猫")
        start()
        tab("个人")
        click("设置")
        assertTrue(background() > 200)
        compose.onNode(isToggleable()).performClick()
        compose.waitForIdle()
        assertTrue(SettingPageData.isDark && background() < 60)
        scenario.close()
        start()
        assertTrue(background() < 60)
    }
}
