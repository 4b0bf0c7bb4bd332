/*
 * Marks the shared reward flag true when invoked, for ChatPageApplyReward.
 */
package unnamed

import kotlin.jvm.internal.Ref

internal class ChatPageSetReward(
    private val reward: Ref.BooleanRef,
) : () -> Unit {
    override fun invoke() {
        reward.element = true
    }
}
