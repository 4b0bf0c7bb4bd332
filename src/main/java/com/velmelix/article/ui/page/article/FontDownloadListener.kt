package com.velmelix.article.ui.page.article

import android.graphics.Typeface
import com.hjq.http.listener.OnDownloadListener
import java.io.File

/**
 * Applies the font from fontF, not the callback's file, when the download completes; all other
 * events are ignored.
 */
class FontDownloadListener(private val fontF: File) : OnDownloadListener {
    override fun onStart(file: File) {}
    override fun onProgress(file: File, i: Int) {}
    override fun onComplete(file: File) {
        ArticleObj.loadDiaState = false
        val typeFont = Typeface.createFromFile(fontF)
        ArticleObj.textView?.typeface = typeFont
        ArticleObj.loadDiaState = false
    }

    override fun onError(file: File, e: Exception) {}
    override fun onEnd(file: File) {}
}
