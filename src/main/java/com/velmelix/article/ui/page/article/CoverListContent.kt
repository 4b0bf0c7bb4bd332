/*
 * Fills a lazy list with one CoverItem per cover in the view model's state, followed by a trailing
 * ImportCoverButton. The class is itself a function of LazyListScope, so it can be passed as list
 * content, and every item shares the selected cover, bitmap holder and scale state it holds.
 */
package com.velmelix.article.ui.page.article

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class CoverListContent(
    private val viewModel: ArticleViewModel,
    private val selCover: MutableState<File>,
    private val scope: CoroutineScope,
    private val bitmapRef: Ref.ObjectRef<Bitmap>,
    private val scaleOffset: MutableState<Float>,
    private val ctx: Context,
    private val launcher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val navCtrl: NavHostController,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        viewModel.viewStates.covers.forEach { cover ->
            scope.item {
                // The invoke parameter named scope shadows the coroutine scope field, so the
                // qualified form is needed here.
                CoverItem(cover, selCover, this@CoverListContent.scope, bitmapRef, scaleOffset)
            }
        }
        scope.item {
            ImportCoverButton(ctx, launcher, navCtrl)
        }
    }
}
