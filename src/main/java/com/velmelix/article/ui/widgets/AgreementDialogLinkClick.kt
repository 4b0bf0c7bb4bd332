package com.velmelix.article.ui.widgets

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString

class AgreementDialogLinkClick(
    private val text: AnnotatedString,
    private val webUrl: MutableState<String>,
    private val textVis: MutableState<Boolean>
) : (Int) -> Unit {
    /**
     * offset is the tapped character. Only offsets inside a "user_xy" or "privacy_xy"
     * annotation change state. If both cover the offset, the privacy URL wins because it is
     * assigned last.
     */
    override fun invoke(offset: Int) {
        text.getStringAnnotations(tag = "user_xy", start = offset, end = offset).firstOrNull()?.let {
            webUrl.value = it.item
            textVis.value = false
        }
        text.getStringAnnotations(tag = "privacy_xy", start = offset, end = offset).firstOrNull()?.let {
            webUrl.value = it.item
            textVis.value = false
        }
    }
}
