/*
 * Asks the chat view model to clear its messages by dispatching ClearMessage inside a coroutine
 * launched in the caller's scope, so the call itself returns at once.
 */
package unnamed

import com.velmelix.article.ui.page.caht.ChatViewAction
import com.velmelix.article.ui.page.caht.ChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ClearChatMessageAction(
    private val scope: CoroutineScope,
    private val viewModel: ChatViewModel
) : Function0<Unit> {
    override fun invoke() {
        scope.launch {
            viewModel.dispatch(ChatViewAction.ClearMessage)
        }
    }
}
