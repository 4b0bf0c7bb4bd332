/*
 * Shows the loading dialog, then saves the cover on the IO dispatcher; the dialog is hidden again
 * by onCoverSaved after the save completes.
 */
package com.velmelix.article.ui.page.article

import android.widget.ScrollView
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveCoverWithLoading(
    loadDiaState: MutableState<Boolean>,
    scrollView: ScrollView,
    selCover: File,
) {
    loadDiaState.value = true
    withContext(Dispatchers.IO) {
        saveCoverToAlbum(scrollView, selCover, loadDiaState)
    }
}
