/*
 * Adds one chat row per entry in chats to a lazy list, passing each entry's sender flag and
 * content to ChatItem.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

import com.velmelix.article.data.bean.ChatData

private class ChatBodyContent(
    private val chats: ArrayList<ChatData>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(chats) {
            ChatItem(isMe = it.isMe(), content = it.content)
        }
    }
}
