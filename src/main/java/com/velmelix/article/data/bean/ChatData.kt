/*
 * Holds one chat line; isMe only returns user.
 */
package com.velmelix.article.data.bean

/**
 * One chat message; user is true for the user's own messages.
 */
data class ChatData(val content: String, val user: Boolean) {
    fun isMe() = user
}
