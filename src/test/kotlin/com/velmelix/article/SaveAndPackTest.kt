/*
 * Covers the resource pack download and saving articles as pictures to the album. With
 * generate(covers = false), the article page downloads the pack. The tests move resource.zip under
 * root aside to check a second source, and set BmobCloud.offline to check the failure toast,
 * always restoring the file in finally so later tests see it. The save tests decode the image
 * written to MediaStore and count pixels, which needs native graphics. The saved counter predicts
 * the id of each new image.
 */
package com.velmelix.article

import android.content.ContentUris
import android.graphics.BitmapFactory
import android.graphics.Color
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performSemanticsAction
import cn.bmob.v3.BmobCloud
import com.velmelix.article.common.AppPath
import com.velmelix.article.ui.page.article.ArticleObj
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.GraphicsMode

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SaveAndPackTest : AppTest() {
    @Test
    fun withNoCoversFolderTheArticleDownloadsThePack() {
        start()
        generate(covers = false)
        // the dialog's download ends with this toast
        waitFor { File(AppPath.BACK_PATH, "蓝.png").exists() && File(AppPath.FONT_PATH, "宋体.ttf").exists() }
        // After the download, the page's covers list must hold exactly one entry.
        waitFor { ArticleObj.viewModel!!.viewStates.covers.size == 1 }
        assertEquals("资源下载完成", toast())
        icon(2)
        // The downloaded font is then listed in the style sheet.
        node("宋体.ttf")
    }

    @Test
    fun whenTheLinkFailsTheBmobRecordsPackIsUsed() {
        val pack = File(root, "resource.zip")
        val away = File(root, "away.zip")
        // With the zip moved away, the first source fails and the covers must still arrive.
        pack.renameTo(away)
        try {
            start()
            generate(covers = false)
            waitFor { File(AppPath.BACK_PATH, "红.png").exists() }
        } finally {
            away.renameTo(pack)
        }
    }

    @Test
    fun whenTheLinkAndTheRecordFailTheDownloadEndsWithAnError() {
        val pack = File(root, "resource.zip")
        pack.renameTo(File(root, "away.zip"))
        try {
            start()
            // Going offline after start makes the second source fail as well.
            BmobCloud.offline = true
            generate(covers = false)
            waitFor { toast() == "资源下载失败" }
        } finally {
            File(root, "away.zip").renameTo(pack)
        }
    }

    /**
     * Counts the images written during the test, assuming MediaStore ids run 1, 2, and so on, so
     * that the second save reads id 2.
     */
    private var saved = 0L

    /** Saves the article and returns the picture it wrote to the album (the n-th image there). */
    private fun save(): android.graphics.Bitmap {
        // The reset keeps waitFor from matching an earlier save's toast.
        ShadowToast.reset()
        icon(3)
        return saved()
    }

    private fun saved(): android.graphics.Bitmap {
        waitFor { toast() == "已保存到相册" }
        // The counter is incremented before use, so the first save opens id 1.
        val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ++saved)
        return MyApp.CONTEXT.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
    }

    @Test
    fun textToPictureSavesTheTextInTheAlbum() {
        openTool("文字转图片", "保存到相册")
        for (words in listOf("我错了", "下次一定准时到校")) {
            type(0, words)
            ShadowToast.reset()
            button("保存到相册")
            val picture = saved()
            // At least 50 dark pixels are needed per character, for example more than 150 for 我错了.
            assertTrue(count(picture, dark) > 50 * words.length)
        }
    }

    private fun count(bmp: android.graphics.Bitmap, test: (Int) -> Boolean): Int {
        val px = IntArray(bmp.width * bmp.height)
        // The array is filled row by row, with a stride equal to the width.
        bmp.getPixels(px, 0, bmp.width, 0, 0, bmp.width, bmp.height)
        return px.count(test)
    }

    /**
     * A pixel counts as dark when all three channels are below 90.
     */
    private val dark = { c: Int -> Color.red(c) < 90 && Color.green(c) < 90 && Color.blue(c) < 90 }

    @Test
    fun savingDrawsTheTextOverTheChosenCoverOrAlone() {
        AppPath.BACK_PATH.mkdirs()
        File(AppPath.BACK_PATH, "绿.png").writeBytes(png(0x20C040))
        start()
        generate()
        val alone = save()
        assertTrue(count(alone, dark) > 500)
        // Without a cover, the text must draw over a mostly white picture, with more than half its
        // pixels pure white.
        assertTrue(count(alone) { it == Color.WHITE } > alone.width * alone.height / 2)

        icon(2)
        // The first clickable node matching 导入背景 is the green cover's tile. Clicking it sets the
        // image view's drawable.
        compose.onAllNodes(hasText("导入背景") and hasClickAction())[0].performSemanticsAction(SemanticsActions.OnClick)
        waitFor { ArticleObj.imageView!!.drawable != null }
        val picture = save()
        val green = count(picture) { Color.green(it) > 150 && Color.red(it) < 80 && Color.blue(it) < 100 }
        // The channel bounds match the cover's colour. More than half the picture must be cover,
        // with the text still drawn on top.
        assertTrue("$green", green > picture.width * picture.height / 2)
        assertTrue(count(picture, dark) > 500)
    }
}
