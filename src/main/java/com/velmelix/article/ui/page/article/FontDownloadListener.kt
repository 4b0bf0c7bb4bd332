package com.velmelix.article.ui.page.article

import android.graphics.Typeface
import com.hjq.http.listener.OnDownloadListener
import com.velmelix.article.utils.showToast
import java.io.File

/**
 * Moves the downloaded file to fontF and applies the font from it when the download completes; a
 * failed download closes the loading dialog and says so; other events are ignored.
 */
class FontDownloadListener(private val fontF: File) : OnDownloadListener {
    override fun onStart(file: File) {}
    override fun onProgress(file: File, i: Int) {}
    override fun onComplete(file: File) {
        ArticleObj.loadDiaState = false
        fontF.parentFile?.mkdirs()
        file.renameTo(fontF)
        val typeFont = Typeface.createFromFile(fontF)
        ArticleObj.textView?.typeface = typeFont
        ArticleObj.loadDiaState = false
    }

    override fun onError(file: File, e: Exception) {
        ArticleObj.loadDiaState = false
        showToast("字体下载失败")
    }
    override fun onEnd(file: File) {}
}
