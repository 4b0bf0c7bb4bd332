/*
 * Helpers for the article sheet: opening it, reloading the font and cover rows through the page's
 * view model, the ad reward flag and the cover tiles. A chosen cover is decoded, shown unscaled in
 * ArticleObj.imageView and kept in bitmapRef. The import tile launches the picker after marking
 * the import as a cover.
 */
package com.velmelix.article.ui.page.article

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.velmelix.article.data.bean.Cover
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
suspend fun showSheet(sheetState: ModalBottomSheetState) = sheetState.show()

/**
 * Reloads the font and cover rows after an imported file is filed.
 */
fun updateAfterSave() {
    // Both actions go through the view model kept in ArticleObj; when none is set, nothing
    // reloads.
    ArticleObj.viewModel?.dispatch(ArticleViewAction.GetFont)
    ArticleObj.viewModel?.dispatch(ArticleViewAction.GetCover)
}

/**
 * The ad's reward callback for importing a font.
 */
object ImportFontAdClosed : () -> Unit {
    override fun invoke() {
        // Only sets the flag; whatever waits for the reward reads it from ArticleObj.
        ArticleObj.onReward = true
    }
}

/**
 * A cover tile: choosing it shows the cover behind the text at scale 1; bitmapRef keeps it for the
 * scale buttons.
 */
@Composable
fun CoverItem(
    cover: Cover,
    selCover: MutableState<File>,
    scope: CoroutineScope,
    bitmapRef: Ref.ObjectRef<Bitmap>,
    scaleOffset: MutableState<Float>,
) = CoverItem(cover.file, selCover.value == cover.file) { file ->
    selCover.value = file
    // The scale is reset to 1 both in the state and on the view, so the controls and the picture
    // agree after a switch.
    scaleOffset.value = 1f
    // Decoded here, as the page decodes its cover, so the view is only touched on the main thread.
    bitmapRef.element = BitmapFactory.decodeFile(file.path)
    ArticleObj.imageView?.apply {
        setImageBitmap(bitmapRef.element)
        scaleX = 1f
        scaleY = 1f
    }
}

/**
 * The last tile of the cover row: opens the picker for a cover.
 */
@Composable
fun ImportCoverButton(
    ctx: Context,
    launcher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    navCtrl: NavHostController,
) = CoverItem(File(""), isImport = true) {
    // Set before launch so the picker's result is filed as a cover.
    ArticleObj.selExtType = 0
    launcher.launch(arrayOf("image/*"))
}
