/*
 * When reward is set, stamps chatTime with the current time and sets chatNum to 5.
 */
package unnamed

import com.velmelix.article.ui.page.caht.ChatPageData

import kotlin.jvm.internal.Ref

internal class ChatPageApplyReward(
    private val reward: Ref.BooleanRef,
    private val isOpen: Ref.BooleanRef,
) : () -> Unit {
    override fun invoke() {
        if (reward.element) {
            ChatPageData.chatTime = System.currentTimeMillis()
            // chatTime was set to now on the line above, so the elapsed time tested against 24
            // hours (86,400,000 ms) is close to zero.
            isOpen.element = System.currentTimeMillis() - ChatPageData.chatTime < 24 * 60 * 60 * 1000
            if (isOpen.element) {
                ChatPageData.chatNum = 0
            }
            ChatPageData.chatNum = 5
        }
    }
}
