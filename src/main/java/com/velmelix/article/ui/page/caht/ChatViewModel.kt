/*
 * Holds the chat page's messages and quick prompts. SendMessage appends the user's text, awaits
 * the chat API, appends the reply as a new list and then runs the page's callback. ClearMessage
 * empties the list. The latest answer is kept in the companion for readers of the remaining uses.
 */
package com.velmelix.article.ui.page.caht

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmelix.article.data.bean.ChatData
import com.velmelix.article.utils.MemberUtil
import com.velmelix.article.utils.showToast
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.ApiClient
import unnamed.ChatAnswer

/**
 * A quick prompt: its label, the text it sends, and whether it is marked for members.
 */
data class FastCardData(val name: String, val content: String, val isVip: Boolean)

data class ChatViewStates(
    val chats: ArrayList<ChatData> = arrayListOf(),
    val fastCards: List<FastCardData> = listOf(
        FastCardData("迟到", "帮我写一份上课迟到的检讨", false),
        FastCardData("作业", "帮我写一份没交作业的检讨", false),
        FastCardData("深刻反省", "帮我写一份措辞诚恳、反省深刻的检讨", true),
    ),
)

sealed class ChatViewAction {
    class SendMessage(val message: String, val callback: () -> Unit) : ChatViewAction()
    object ClearMessage : ChatViewAction()
}

class ChatViewModel @Inject constructor() : ViewModel() {
    var viewStates by mutableStateOf(ChatViewStates())
        private set

    /**
     * A null vip counts as not a member.
     */
    fun isUserVip() = MemberUtil.vip == true

    /**
     * Asks the chat API and appends its reply. The list is replaced, so the page redraws it with the
     * messages added before the call.
     */
    suspend fun useChat(message: String) {
        try {
            val answer = ApiClient.chatApi.chat(message)
            limit = answer
            viewStates = viewStates.copy(chats = ArrayList(viewStates.chats).apply { add(ChatData(answer.content, false)) })
        } catch (e: Exception) {
            // Any failure leaves both limit and the list unchanged, and the user's message stays
            // in the list.
            showToast("请求失败，请重试")
        }
    }

    fun clearAiChat() {
        viewStates = viewStates.copy(chats = arrayListOf())
    }

    fun dispatch(action: ChatViewAction) {
        when (action) {
            is ChatViewAction.SendMessage -> viewModelScope.launch {
                // Added in place to the current list, which does not replace the state; it shows
                // once useChat sets a new list.
                viewStates.chats.add(ChatData(action.message, true))
                useChat(action.message)
                // Runs after the reply or after the failure toast, on the view model's scope.
                action.callback()
            }
            is ChatViewAction.ClearMessage -> clearAiChat()
        }
    }

    companion object {
        /** The last answer; its limit is the uses left that the API reports. */
        var limit: ChatAnswer? = null
    }
}
