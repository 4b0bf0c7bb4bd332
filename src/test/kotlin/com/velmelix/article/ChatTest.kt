/*
 * Exercises the chat page, which is opened from the tools tab and is gated. Unless
 * ChatPageData.chatTime marks a recent opening or the user is a member, sending shows a dialog
 * offering an ad, and a reward sets chatTime. AppTest is given Dispatchers.Main here. The helpers
 * find controls by their position among clickable Compose nodes: the send button is the last one
 * and the bin the third from last. Adding or reordering clickables therefore breaks send() and
 * bin().
 */
package com.velmelix.article

import android.app.AlertDialog
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import com.velmelix.article.ui.page.caht.ChatPageData
import com.velmelix.article.utils.AdUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlinx.coroutines.Dispatchers

class ChatTest : AppTest(Dispatchers.Main) {
    /** Opens the chat from the tools tab and closes its notice. */
    private fun openChat() {
        start()
        tab("工具")
        click("智能检讨")
        node("请输入您的问题")
        // Pressing the positive button closes the current notice. The loop stops when no dialog
        // shows or the latest dialog's positive button carries other text.
        while (dialog()?.isShowing == true && dialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).text == "我知道了")
            press(AlertDialog.BUTTON_POSITIVE)
        // Dismissing the notice must leave isOnceChat set.
        assertTrue(ChatPageData.isOnceChat)
    }

    private fun send(message: String) {
        type(0, message)
        // The send button is taken as the last clickable node. Waiting for idle lets the message
        // and any dialog compose before the checks run.
        compose.onAllNodes(hasClickAction()).onLast().performClick()
        compose.waitForIdle()
    }

    /**
     * The bin is the third clickable node from the end. For example, with 7 clickables it is index
     * 4.
     */
    private fun bin() = compose.onAllNodes(hasClickAction()).let { it[it.fetchSemanticsNodes().size - 3] }.performClick()

    /**
     * The input field is excluded, so text that was typed but not sent does not count as a
     * message.
     */
    private fun hasMessage(text: String) = compose.onAllNodes(hasText(text, substring = true) and hasSetTextAction().not())
        .fetchSemanticsNodes().isNotEmpty()

    @Test
    fun aClosedChatPromptsAndSendsNothingAndTheAdWithoutARewardKeepsItClosed() {
        openChat()
        send("迟到了怎么办")
        assertTrue(dialog()!!.isShowing)
        assertEquals("观看广告", dialog()!!.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        // The gated send adds nothing to the list.
        assertFalse(hasMessage("迟到了怎么办"))
        press(AlertDialog.BUTTON_NEGATIVE)
        assertEquals("广告未看完，未能开启", toast())
        // Watching the ad without a reward leaves chatTime at 0, so the chat stays closed.
        assertEquals(0L, ChatPageData.chatTime)

        AdUtil.rewardGranted = true
        send("迟到了怎么办")
        press(AlertDialog.BUTTON_NEGATIVE)
        // With a reward, chatTime becomes the current time, checked within one minute.
        assertTrue(System.currentTimeMillis() - ChatPageData.chatTime < 60_000)
    }

    @Test
    fun aMemberSendsInAClosedChatWithNoPrompt() {
        signUp("会员", membership = System.currentTimeMillis() + 86_400_000)
        openChat()
        val notice = dialog()
        send("我上课说话了")
        waitFor { hasMessage("关于「我上课说话了」") }
        // The same dialog object as the notice means no new prompt was opened for the member.
        assertTrue(notice === dialog())
    }

    @Test
    fun anOpenChatSendsAndShowsTheReplyClearsAndRefusesEmptyInput() {
        // A current chatTime makes the chat open before the page is shown.
        ChatPageData.chatTime = System.currentTimeMillis()
        openChat()
        // An empty send must produce no reply.
        send("")
        assertFalse(hasMessage("关于"))
        for (message in listOf("迟到了怎么办", "作业没写完")) {
            send(message)
            waitFor { hasMessage("关于「$message」") }
            assertTrue(hasMessage(message))
        }
        bin()
        // The bin clears both the messages and the replies.
        waitFor { !hasMessage("关于") }
    }

    @Test
    fun aQuickCardFillsTheInput() {
        ChatPageData.chatTime = System.currentTimeMillis()
        openChat()
        click("迟到")
        // The card must put exactly this prompt into exactly one text field.
        assertTrue(compose.onAllNodes(hasSetTextAction() and hasText("帮我写一份上课迟到的检讨")).fetchSemanticsNodes().size == 1)
    }
}
