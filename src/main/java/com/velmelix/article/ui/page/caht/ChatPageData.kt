/*
 * Each field is a Pref, so it lives in SharedPreferences under its own name, and reading it in
 * Compose recomposes on change.
 */
package com.velmelix.article.ui.page.caht

import com.velmelix.article.common.Pref

/**
 * Chat state kept across restarts: the notice seen, when the chat was opened for the day, the uses
 * left, and the membership seen at the last use.
 */
object ChatPageData {
    var isOnceChat by Pref("isOnceChat", false)
    var chatTime by Pref("chatTime", 0L)
    var chatNum by Pref("chatNum", 0)
    var isVip by Pref("isVip", false)
}
