/*
 * Fetches the resource pack into the cache, unpacks it on an IO coroutine and reports back on the
 * main thread. The two fallbacks lead to the same download, or straight to the error path when
 * there is no record. On success and on failure alike, onDone runs after the toast.
 */
package com.velmelix.article.ui.page.article

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.DownloadFileListener
import com.velmelix.article.MyApp
import com.velmelix.article.common.AppPath
import com.velmelix.article.data.bean.Resource
import com.velmelix.article.utils.showToast
import java.io.File
import java.util.zip.ZipInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Downloads the resource pack and unpacks its back/ entries into AppPath.BACK_PATH and its font/
 * entries into AppPath.FONT_PATH, then calls the action's onDone.
 */
fun showDownloaded(action: ArticleViewAction.DownloadResource, resource: Resource) {
    // A fixed name: each download overwrites the previous one.
    val zip = File(MyApp.CONTEXT.cacheDir, "resource.zip")
    resource.file.download(zip, object : DownloadFileListener() {
        override fun done(savePath: String?, e: BmobException?) {
            CoroutineScope(Dispatchers.IO).launch {
                // A download error skips unpacking; a throw while unpacking also counts as a
                // failure.
                val unpacked = e == null && runCatching { unpack(zip) }.isSuccess
                withContext(Dispatchers.Main) {
                    showToast(if (unpacked) "资源下载完成" else "资源下载失败")
                    action.onDone()
                }
            }
        }
    })
}

/** The link did not answer 200: the pack of the Bmob record. */
fun showDownloadedFallback(action: ArticleViewAction.DownloadResource, download: Resource) =
    showDownloaded(action, download)

/** The link's answer could not be used: the pack of the Bmob record, or with none an error. */
fun showDownloadError(action: ArticleViewAction.DownloadResource, download: Resource?) =
    if (download != null) showDownloaded(action, download) else { showToast("资源下载失败"); action.onDone() }

private fun unpack(zip: File) {
    ZipInputStream(zip.inputStream()).use { input ->
        generateSequence { input.nextEntry }.filterNot { it.isDirectory }.forEach { entry ->
            val dir = when (entry.name.substringBefore('/')) {
                "back" -> AppPath.BACK_PATH
                "font" -> AppPath.FONT_PATH
                else -> return@forEach
            }
            // Only the last path segment is kept, so "font/sub/a.ttf" lands as FONT_PATH/a.ttf;
            // entries outside back/ and font/ were skipped above.
            val out = File(dir, entry.name.substringAfterLast('/'))
            dir.mkdirs()
            // copyTo reads the zip stream only to the end of the current entry, and the stream
            // stays open for the next one.
            out.outputStream().use { input.copyTo(it) }
        }
    }
    AppPath.BACK_PATH.mkdirs()
    // Reached only when every entry unpacked; after a throw, the zip stays until the next download
    // overwrites it.
    zip.delete()
}
