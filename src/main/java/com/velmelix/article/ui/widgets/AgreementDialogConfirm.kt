/*
 * Accepts the agreement only when countDown is exactly zero. It then dismisses the dialog and sets
 * both HomePageData.once and HomePageData.browseOnly to false; any other value shows a toast
 * instead.
 */
package com.velmelix.article.ui.widgets

import androidx.compose.runtime.MutableState

import com.velmelix.article.ui.page.main.home.HomePageData
import com.velmelix.article.utils.showToast

class AgreementDialogConfirm(
    private val onDismissRequest: () -> Unit,
    private val countDown: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        if (countDown.value == 0) {
            onDismissRequest.invoke()
            HomePageData.once = false
            HomePageData.browseOnly = false
        } else {
            showToast("请先充分阅读后再同意")
        }
    }
}
