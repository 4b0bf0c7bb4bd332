/*
 * Shows the agreement's annotated text in a scrollable box 220 dp tall and turns taps on tagged
 * spans into state changes. The tapped span's annotation string goes into webUrl, and textVis goes
 * false. This click handling repeats the logic of AgreementDialogLinkClick inline, so any change
 * to the tags or their order has to be made in both places.
 */
package com.velmelix.article.ui.widgets

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp

class AgreementDialogText(
    private val text: AnnotatedString,
    private val webUrl: MutableState<String>,
    private val textVis: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        val scrollState = rememberScrollState()
        // The scroll state is remembered, so the scroll position survives recomposition while the
        // height cap keeps long text inside the box.
        ClickableText(
            text = text,
            modifier =
            Modifier
                .height(220.dp)
                .verticalScroll(scrollState),
            onClick = { offset ->
                text.getStringAnnotations(tag = "user_xy", start = offset, end = offset).firstOrNull()?.let {
                    webUrl.value = it.item
                    textVis.value = false
                }
                text.getStringAnnotations(tag = "privacy_xy", start = offset, end = offset).firstOrNull()?.let {
                    webUrl.value = it.item
                    textVis.value = false
                }
            },
        )
    }
}
