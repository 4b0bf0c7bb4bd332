/*
 * Holds globals that the article page sets and that its sheet, buttons and download listeners
 * read; nothing here clears them.
 */
package com.velmelix.article.ui.page.article

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * The article page's views and flags, shared with the sheet's actions and the download listeners.
 */
object ArticleObj {
    /**
     * All stay null until the article page assigns them, so uses such as CoverItem's go through ?.
     */
    var textView: EditText? = null
    var scrollView: ScrollView? = null
    var box: FrameLayout? = null
    var imageView: ImageView? = null
    var viewModel: ArticleViewModel? = null

    /** Shows the page's loading dialog. */
    var loadDiaState by mutableStateOf(false)

    /** Set by the ad's reward callback. */
    var onReward = false

    /** What the picker imports: 0 a cover, 1 a font. */
    var selExtType = 0
}
