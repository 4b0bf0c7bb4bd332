/*
 * Renders the content fetched for webUrl. EggUtil.readWebCon gets the URL and a callback that
 * stores its result in html, and HtmlText shows html's current value.
 */
package com.velmelix.article.ui.widgets

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.velmelix.article.utils.EggUtil

class AgreementDialogHtml(
    private val html: MutableState<String>,
    private val webUrl: MutableState<String>
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        EggUtil.readWebCon(
            webUrl.value,
            { html.value = it },
        )
        HtmlText(html.value)
    }
}
