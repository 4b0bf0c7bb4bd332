/*
 * Tests the article page's style sheet, opened by icon 2. It covers remote and local font listing,
 * VIP fonts gated by login, membership or a rewarded ad, the sliders, covers, importing fonts and
 * covers through the system picker, and failures when the font list or font files are missing
 * under root. The picker is answered through Robolectric's shadow activity. Files moved away are
 * restored in finally so later tests see them. Several clicks go by position among the clickable
 * nodes, so the sheet's layout order matters to these tests.
 */
package com.velmelix.article

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import cn.bmob.v3.BmobUser
import com.velmelix.article.common.AppPath
import com.velmelix.article.ui.page.article.ArticleObj
import com.velmelix.article.utils.AdUtil
import com.velmelix.article.utils.BmobUtil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class StyleSheetTest : AppTest() {
    private fun openSheet() {
        icon(2)
        // Waiting for the 字体 label makes sure the sheet has composed before the test uses it.
        node("字体")
    }

    /** Answers the picker with a file holding bytes (null: no such file), named name (null:
     *  cancelled). */
    private fun pick(name: String?, bytes: ByteArray? = ByteArray(32)) {
        val shadow = shadowOf(activity())
        // This takes the picker intent the app launched, so the app must have started a picker
        // before pick() is called.
        val started = shadow.nextStartedActivityForResult
        val data = name?.let { Intent().setData(Uri.fromFile(File(root, "picked/$it").apply { parentFile!!.mkdirs(); bytes?.let(::writeBytes) })) }
        // A null name answers RESULT_CANCELED with no data. Otherwise the result is RESULT_OK with
        // a file Uri under root/picked.
        shadow.receiveResult(started.intent, if (name == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        compose.waitForIdle()
    }

    @Test
    fun theSheetListsRemoteAndLocalFontsAndAFreeFontDownloadsAndApplies() {
        AppPath.FONT_PATH.mkdirs()
        // An 8-byte local file must be listed alongside the remote fonts.
        File(AppPath.FONT_PATH, "本地.ttf").writeBytes(ByteArray(8))
        start()
        generate()
        openSheet()
        node("楷体.ttf"); node("隶书.ttf"); node("本地.ttf")
        val before = ArticleObj.textView!!.typeface
        click("楷体.ttf")
        // A free font is downloaded into FONT_PATH, changes the typeface, and leaves the loading
        // dialog closed.
        waitFor { File(AppPath.FONT_PATH, "楷体.ttf").exists() && ArticleObj.textView!!.typeface != before }
        assertFalse(ArticleObj.loadDiaState)
    }

    @Test
    fun aVipFontNeedsLoginThenMembershipOrAReward() {
        start()
        generate()
        openSheet()
        val before = ArticleObj.textView!!.typeface
        click("隶书.ttf")
        // Without login, a VIP font is refused with a toast.
        waitFor { toast() == "该字体需要VIP，请先返回首页登录" }

        signUp("普通")
        click("隶书.ttf")
        waitFor { dialog()?.isShowing == true }
        press(AlertDialog.BUTTON_NEGATIVE) // watch the ad: none is granted
        assertEquals("失败，请联系客服", toast())
        // A failed reward leaves the typeface unchanged.
        assertEquals(before, ArticleObj.textView!!.typeface)

        AdUtil.rewardGranted = true
        click("隶书.ttf")
        waitFor { dialog()?.isShowing == true }
        press(AlertDialog.BUTTON_NEGATIVE)
        // With a reward, the VIP font downloads and applies.
        waitFor { ArticleObj.textView!!.typeface != before }

        BmobUser.logOut()
        signUp("会员", membership = System.currentTimeMillis() + 86_400_000)
        // Deleting the file makes the member's click download again, and no ad dialog is pressed.
        File(AppPath.FONT_PATH, "隶书.ttf").delete()
        click("隶书.ttf")
        waitFor { File(AppPath.FONT_PATH, "隶书.ttf").exists() }
    }

    @Test
    fun theSlidersSpaceSizeAndPadTheText() {
        start()
        generate()
        openSheet()
        val sliders = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        // The five sliders are set in order: letter spacing 0.5, extra line spacing 40, text size
        // 30 sp, horizontal padding 100 and vertical padding 50. Each is followed by a wait for
        // idle.
        listOf(0.5f, 40f, 30f, 100f, 50f).forEachIndexed { i, v ->
            sliders[i].performSemanticsAction(SemanticsActions.SetProgress) { it(v) }
            compose.waitForIdle()
        }
        compose.waitForIdle()
        val tv = ArticleObj.textView!!
        assertEquals(0.5f, tv.letterSpacing, 0.01f)
        assertEquals(40f, tv.lineSpacingExtra, 0.01f)
        assertEquals(60f, tv.textSize, 0.01f) // 30sp at xhdpi
        // The padding values arrive as pixels unchanged.
        assertEquals(100, tv.paddingLeft)
        assertEquals(50, tv.paddingTop)
    }

    @Test
    fun aChosenCoverShowsScalesAndIsDeleted() {
        AppPath.BACK_PATH.mkdirs()
        val cover = File(AppPath.BACK_PATH, "绿.png").apply { writeBytes(png(0x20C040)) }
        start()
        generate()
        openSheet()
        val clickables = compose.onAllNodes(hasClickAction())
        val ids = clickables.fetchSemanticsNodes().map { it.id }
        // This finds the cover tile's position among all clickable nodes. Its neighbours, the bin
        // and the scale plus, are located relative to that position or to the end.
        val tile = ids.indexOf(compose.onAllNodes(hasText("导入背景") and hasClickAction())[0].fetchSemanticsNode().id)
        // below the sheet's fold: clicked through their semantics
        clickables[tile].performSemanticsAction(SemanticsActions.OnClick)
        waitFor { ArticleObj.imageView!!.drawable != null }
        clickables[ids.size - 5].performSemanticsAction(SemanticsActions.OnClick) // the background scale's plus
        // A single press must bring scaleX to 2.
        waitFor { ArticleObj.imageView!!.scaleX == 2f }
        clickables[tile - 1].performSemanticsAction(SemanticsActions.OnClick) // the cover's bin
        assertEquals("已删除", toast())
        // The bin deletes the cover file itself.
        assertFalse(cover.exists())
    }

    @Test
    fun importingNeedsLoginThenFilesTheFontOrCover() {
        start()
        generate()
        openSheet()
        click("导入字体")
        pick(null)
        assertEquals("请先登录", toast())
        // Without login, the import ends with a login toast and the account page.
        node("账号")

        // The user starts with 5 检讨币, and one import costs 1, so 5 - 1 = 4 is expected.
        signUp("作者", jtb = 5f)
        tab("生成")
        generate()
        openSheet()
        AdUtil.rewardGranted = true
        click("导入字体")
        // With the reward granted, watching the ad lets the picker proceed.
        press(AlertDialog.BUTTON_NEGATIVE)
        pick("行书.ttf")
        waitFor { File(AppPath.FONT_PATH, "行书.ttf").exists() }
        node("行书.ttf")
        assertEquals(4f, BmobUtil.user.jtb)

        // The last clickable 导入背景 node is the import button. After a successful import, two nodes
        // match: the new tile and the button.
        compose.onAllNodes(hasText("导入背景") and hasClickAction()).onLast().performClick()
        pick("橙.png", png(0xF08020))
        waitFor { File(AppPath.BACK_PATH, "橙.png").exists() }
        waitFor { compose.onAllNodes(hasText("导入背景") and hasClickAction()).fetchSemanticsNodes().size == 2 }

        compose.onAllNodes(hasText("导入背景") and hasClickAction()).onLast().performClick()
        // Null bytes point the Uri at a missing file, which gives the format error and closes the
        // loading dialog.
        pick("gone.png", null)
        assertEquals("格式不正确", toast())
        assertFalse(ArticleObj.loadDiaState)
    }

    @Test
    fun anErrorPageForTheFontListCrashesNothing() {
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Uncaught exceptions are collected instead of ending the run. The previous handler is
        // restored in finally.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        val list = File(root, "config/font.json")
        list.renameTo(File(root, "config/away.json"))
        try {
            start()
            generate()
            // The test waits up to 2000 ms for a crash. The expected timeout is swallowed by
            // runCatching.
            runCatching { waitFor(2000) { crashes.isNotEmpty() } }
        } finally {
            File(root, "config/away.json").renameTo(list)
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun aFailedFontDownloadClosesTheLoadingAndTellsTheUser() {
        // Both the free and the VIP font files are moved to .away, so both downloads fail.
        val fonts = listOf("kai", "li").map { File(root, "fonts/$it.ttf") }
        fonts.forEach { it.renameTo(File("$it.away")) }
        try {
            signUp("普通")
            AdUtil.rewardGranted = true
            start()
            generate()
            openSheet()
            val before = ArticleObj.textView!!.typeface
            click("楷体.ttf")
            waitFor { toast() == "字体下载失败" }
            assertFalse(ArticleObj.loadDiaState)
            // The reset keeps the second wait from matching the first failure toast.
            ShadowToast.reset()
            click("隶书.ttf")
            waitFor { dialog()?.isShowing == true }
            press(AlertDialog.BUTTON_NEGATIVE) // the ad is rewarded, the download fails
            waitFor { toast() == "字体下载失败" }
            assertFalse(ArticleObj.loadDiaState)
            // Neither failure may change the typeface.
            assertEquals(before, ArticleObj.textView!!.typeface)
        } finally {
            fonts.forEach { File("$it.away").renameTo(it) }
        }
    }

    @Test
    fun aReopenedPageShowsTheFirstCoverAndAppliesTheFirstFont() {
        AppPath.BACK_PATH.mkdirs()
        File(AppPath.BACK_PATH, "绿.png").writeBytes(png(0x20C040))
        start()
        generate()
        openSheet()
        val before = ArticleObj.textView!!
        click("楷体.ttf")
        // A fresh EditText gives the default typeface to compare against.
        waitFor { before.typeface != EditText(activity()).typeface }
        scenario.recreate()
        // Recreating builds a new text view. It must again show the cover as the box background
        // and a non-default font.
        waitFor { ArticleObj.textView !== before }
        assertNotNull(ArticleObj.box!!.background)
        assertNotEquals(EditText(activity()).typeface, ArticleObj.textView!!.typeface)
    }
}
