/*
 * Covers the welcome flow and the home tabs. The agree button is refused while its countdown runs
 * and accepted afterwards, and the agreement is remembered, so a later start(agreed = false) goes
 * straight home. The agreement link opens a text page, and browse-only goes home with
 * HomePageData.browseOnly set. Composing HomeEntry directly must open on the tools tab.
 */
package com.velmelix.article

import androidx.activity.compose.setContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performTouchInput
import com.velmelix.article.ui.page.common.HomeEntry
import com.velmelix.article.ui.page.main.home.HomePageData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class WelcomeTest : AppTest() {
    @Test
    fun agreeingNeedsTheCountdownThenGoesHomeAndARestartSkipsIt() {
        start(agreed = false)
        // While counting down, the label reads 同意( followed by the time left, so the match is by
        // substring.
        click("同意(", substring = true)
        assertEquals("请先充分阅读后再同意", toast())
        node("用户协议与隐私政策")
        // The test waits up to 10 s for the label to become plain 同意.
        waitFor(10_000) { compose.onAllNodes(androidx.compose.ui.test.hasText("同意")).fetchSemanticsNodes().isNotEmpty() }
        click("同意")
        node("生成检讨")
        node("模板")
        assertFalse(HomePageData.once)
        // Back on the home page finishes the activity.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed(); assertTrue(it.isFinishing) }
        scenario.close()
        // The second start shows home directly because the agreement was stored.
        start(agreed = false)
        node("生成检讨")
    }

    @Test
    fun aLinkShowsItsPageAndTheBackIconReturns() {
        start(agreed = false)
        // The tap at (20, 10) within the node, not its centre, must hit the 《用户协议》 link for the
        // page to open.
        node("《用户协议》", substring = true).performTouchInput { click(Offset(20f, 10f)) }
        node("用户协议正文", substring = true)
        backIcon()
        node("《用户协议》", substring = true)
    }

    private fun backIcon() {
        // the back icon is the only clickable node before the title
        compose.onAllNodes(androidx.compose.ui.test.hasClickAction())[0].performTouchInput { click() }
        compose.waitForIdle()
    }

    @Test
    fun browsingOnlyGoesHome() {
        start(agreed = false)
        click("仅浏览")
        node("生成检讨")
        assertTrue(HomePageData.browseOnly)
    }

    @Test
    fun eachTabOpensItsPage() {
        start()
        tab("模板")
        node("模板商店")
        tab("工具")
        node("智能检讨")
        tab("个人")
        node("账号")
        tab("生成")
        node("生成检讨")
    }

    @Test
    fun homeEntryOpensOnTheToolsTab() {
        start()
        // setContent runs on the main thread and replaces the activity's content with HomeEntry
        // alone.
        scenario.onActivity { it.setContent { HomeEntry() } }
        node("智能检讨")
    }
}
