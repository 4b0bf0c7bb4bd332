/*
 * Charges 1.0 through JtbPay only when ChatPageData.chatNum has no uses left. Its second callback
 * sets broke and lowers loadState, and its first callback does nothing.
 */
package unnamed

import androidx.compose.runtime.MutableState
import com.velmelix.article.ui.page.caht.ChatPageData
import com.velmelix.article.utils.JtbPay
import kotlin.jvm.internal.Ref

internal class ChatPayCheck(
    private val broke: Ref.BooleanRef,
    private val loadState: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        if (ChatPageData.chatNum <= 0) {
            JtbPay.pay(1.0f, {

            }, {
                broke.element = true
                setLoadState(loadState, false)
            })
        }
    }
}
