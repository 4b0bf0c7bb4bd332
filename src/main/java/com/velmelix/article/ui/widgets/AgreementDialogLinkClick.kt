package com.velmelix.article.ui.widgets

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.AnnotatedString

class AgreementDialogLinkClick(
    private val text: AnnotatedString,
    private val webUrl: MutableState<String>,
    private val textVis: MutableState<Boolean>
) : (Int) -> Unit {
    /**
     * p1 is the tapped character offset. Only offsets inside a "user_xy" or "privacy_xy"
     * annotation change state. If both cover the offset, the privacy URL wins because it is
     * assigned last.
     */
    override fun invoke(p1: Int) {
        val index = p1
        text.getStringAnnotations(tag = "user_xy", start = index, end = index).firstOrNull()?.let {
            webUrl.value = it.item
            textVis.value = false
        }
        text.getStringAnnotations(tag = "privacy_xy", start = index, end = index).firstOrNull()?.let {
            webUrl.value = it.item
            textVis.value = false
        }
    }
}
