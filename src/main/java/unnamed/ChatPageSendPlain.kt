/*
 * Dispatches a message with an empty callback, clears loading, then scrolls to the list end.
 * Unlike chatPageSend, it leaves the input text alone, checks no count and shows no toast.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import com.velmelix.article.data.bean.ChatData
import com.velmelix.article.ui.page.caht.ChatViewAction
import com.velmelix.article.ui.page.caht.ChatViewModel

import kotlinx.coroutines.delay

suspend fun chatPageSendPlain(
    viewModel: ChatViewModel,
    message: String,
    chatsListState: LazyListState,
    chats: ArrayList<ChatData>,
    loadState: MutableState<Boolean>,
) {
    viewModel.dispatch(ChatViewAction.SendMessage(message) { })

    loadState.value = false
    // The half-second wait happens before the list scrolls.
    delay(500)
    chatsListState.animateScrollToItem(chats.size)
}
