/*
 * Defines the article page's state, which is the loaded fonts and covers. It also defines the
 * actions sent to its view model: reload fonts, reload covers, or fetch the resource pack.
 */
package com.velmelix.article.ui.page.article

import com.velmelix.article.data.bean.Cover
import com.velmelix.article.data.bean.Font

data class ArticleViewStates(
    val fonts: List<Font> = emptyList(),
    val covers: List<Cover> = emptyList(),
)

sealed class ArticleViewAction {
    object GetFont : ArticleViewAction()
    object GetCover : ArticleViewAction()

    /** Fetches and unpacks the resource pack, then calls onDone on the main thread. */
    class DownloadResource(val onDone: () -> Unit) : ArticleViewAction()
}
