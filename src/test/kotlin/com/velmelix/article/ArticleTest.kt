/*
 * Drives the article generator through the AppTest helpers: each test starts the app, generates or
 * edits a text, and then checks the shown text, toasts, dialogs and the shared state in
 * HomePageData and ArticleObj. The refresh tests depend on HomePageData.frequencyReq, which counts
 * uses across refreshes. The member test presets that counter so that a single refresh lands on
 * the limit. The last test calls ReView.make directly on template JSON, so length is checked
 * without any UI.
 */
package com.velmelix.article

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import com.alibaba.fastjson.JSON
import com.velmelix.article.ui.page.article.ArticleObj
import com.velmelix.article.ui.page.main.home.HomePageData
import com.velmelix.article.utils.ReView
import com.velmelix.article.utils.TemplateUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ArticleTest : AppTest() {
    @Test
    fun generatingOpensTheArticleWithTheTopicAndAboutTheSize() {
        start()
        // Each pair is a topic and a requested length. The text must contain the topic and no
        // literal x, and its length must fall between size and size + 60, for example 200..260 for
        // the first pair.
        for ((topic, size) in listOf("迟到" to 200, "没交作业" to 500)) {
            val text = generate(topic, size)
            assertTrue(text, topic in text && "x" !in text)
            assertTrue("${text.length}", text.length in size..size + 60)
            node(topic)
            node("${size}字")
            // Going back returns to the input page, so the next iteration can generate again.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        }
    }

    @Test
    fun anEmptyTopicIsRefused() {
        start()
        type(1, "300")
        button("生成")
        assertEquals("请输入检讨主题", toast())
        node("生成检讨")
    }

    @Test
    fun refreshGivesNewTextsUntilTheFifthUseThenPromptsAndKeepsTheText() {
        start()
        var last = generate("迟到", 200)
        // Each of the first four refreshes must give a text that differs from the one before it.
        repeat(4) {
            icon(1)
            assertNotEquals(last, text())
            last = text()
        }
        // The fifth refresh must leave the text unchanged and show a dialog instead, with the
        // counter left at 5.
        icon(1)
        assertEquals(last, text())
        assertTrue(dialog()!!.isShowing)
        assertEquals(5, HomePageData.frequencyReq)
    }

    @Test
    fun aMemberRefreshesPastTheFifthUse() {
        signUp("会员", membership = System.currentTimeMillis() + 86_400_000)
        // With the counter already at 4, the first refresh is the fifth use, which prompts a
        // non-member. A member must get a new text and no dialog at all (null, not a hidden one).
        HomePageData.frequencyReq = 4
        start()
        val first = generate("迟到", 200)
        icon(1)
        assertNotEquals(first, text())
        assertEquals(null, dialog())
    }

    @Test
    fun editModeEnablesTheTextAndCopyPutsItOnTheClipboard() {
        start()
        generate("迟到", 200)
        // The text starts disabled. Icon 0 toggles edit mode on, with a toast, and off again.
        assertFalse(ArticleObj.textView!!.isEnabled)
        icon(0)
        assertEquals("编辑模式", toast())
        assertTrue(ArticleObj.textView!!.isEnabled)
        icon(0)
        assertFalse(ArticleObj.textView!!.isEnabled)
        icon(1) // a new text, then edited
        // The append runs on the main thread through onActivity. The clipboard must then hold the
        // edited text, not the generated one.
        scenario.onActivity { ArticleObj.textView!!.append("改") }
        icon(4)
        val clipboard = activity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(text(), clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun reviewWritesAboutTheAskedLength() {
        start()
        val json = JSON.parseObject(TemplateUtil.getTemplateJson("通用"))
        // A direct call must land within size..size + 40, which is tighter than the UI bound. For
        // example, 300 gives 300..340.
        for (size in listOf(50, 300, 1000)) assertTrue(ReView().make(json, size).length in size..size + 40)
        val short = JSON.parseObject("""{"start":["开头"],"body":[],"end":["结尾"]}""")
        // With an empty body, the result is only the start and the end joined by a blank line,
        // even though 100 characters were asked for.
        assertEquals("开头\n\n结尾", ReView().make(short, 100))
    }
}
