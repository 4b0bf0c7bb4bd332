/*
 * Sends a chat message and shows how many sends remain. The callback given with the SendMessage
 * action calls JtbPay.pay with 1F when chatNum is zero or below. The input is cleared and loading
 * is stopped without waiting for that callback, and after half a second the list scrolls to its
 * end.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import com.velmelix.article.data.bean.ChatData
import com.velmelix.article.ui.page.caht.ChatPageData
import com.velmelix.article.ui.page.caht.ChatViewAction
import com.velmelix.article.ui.page.caht.ChatViewModel
import com.velmelix.article.utils.JtbPay
import com.velmelix.article.utils.showToast

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun chatPageSend(
    scope: CoroutineScope,
    viewModel: ChatViewModel,
    message: String,
    chatsListState: LazyListState,
    chats: ArrayList<ChatData>,
    broke: Ref.BooleanRef,
    loadState: MutableState<Boolean>,
    inputText: MutableState<String>,
) {
    viewModel.dispatch(ChatViewAction.SendMessage(message) {
        if (ChatPageData.chatNum <= 0) {
            // Only the second callback does work: it sets broke and clears the loading flag.
            JtbPay.pay(1F, { }, {
                broke.element = true
                loadState.value = false
            })
        }
    })

    inputText.value = ""
    loadState.value = false
    delay(500)
    // Passing chats.size as the index targets the end of the list.
    chatsListState.animateScrollToItem(chats.size)
    scope.launch(Dispatchers.Main) {
        // No toast is shown when the count is negative.
        if (ChatPageData.chatNum >= 0) {
            showToast("剩余${ChatPageData.chatNum}次")
        }
    }
}
