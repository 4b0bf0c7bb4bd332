/*
 * Only forwards to onDismissRequest and changes no HomePageData flag.
 */
package com.velmelix.article.ui.widgets

class AgreementDialogDismiss(
    private val onDismissRequest: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismissRequest.invoke()
    }
}
