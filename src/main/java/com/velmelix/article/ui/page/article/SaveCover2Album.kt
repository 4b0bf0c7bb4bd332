/*
 * Renders the article's scroll view to a bitmap, with the cover scaled to the view's size as a
 * temporary background, and writes the result as a PNG through MediaStore.
 */
package com.velmelix.article.ui.page.article

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.widget.ScrollView
import com.velmelix.article.MyApp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Draws the text (view2Bit) over the cover (createImage, as the view's background, when the cover
 * exists) and saves the picture as a PNG in the album.
 */
suspend fun saveCover2Album(view: ScrollView, cover: File) {
    // The background swap and the drawing run on Main; only the MediaStore write runs in the
    // caller's context.
    val picture = withContext(Dispatchers.Main) {
        val background = view.background
        if (cover.exists()) {
            val bitmap = BitmapFactory.decodeFile(cover.path)
            // createImage recycles what it is given: a mutable copy, never the decoded picture.
            val scaled = Bitmap.createScaledBitmap(bitmap, view.width, view.height, true)
            view.background = createImage(scaled.copy(Bitmap.Config.ARGB_8888, true))
        }
        // The original background is restored once the bitmap is taken, and also when no cover was
        // used.
        view2Bit(view).also { view.background = background }
    }
    val resolver = MyApp.CONTEXT.contentResolver
    val values = ContentValues().apply {
        put(MediaStore.Images.Media.DISPLAY_NAME, "article_${System.currentTimeMillis()}.png")
        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
    }
    // When insert returns null, nothing is written and nothing is reported.
    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.let { uri ->
        resolver.openOutputStream(uri)?.use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
