/*
 * Dismisses the dialog, then sets HomePageData.browseOnly to true and leaves HomePageData.once
 * unchanged.
 */
package com.velmelix.article.ui.widgets

import com.velmelix.article.ui.page.main.home.HomePageData

class AgreementDialogBrowseOnly(
    private val onDismissRequest: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismissRequest.invoke()
        HomePageData.browseOnly = true
    }
}
