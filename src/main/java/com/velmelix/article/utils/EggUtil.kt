/*
 * Two small helpers: copying text to the system clipboard, and loading a web page's text
 * asynchronously. readWebCon lets OkHttp run the request on its own threads. It then posts either
 * the body text or a fixed failure message to onRead on the main looper, so the callback may touch
 * UI directly.
 */
package com.velmelix.article.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

object EggUtil {
    fun copyText(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "article" is only the clip's label; what gets pasted is text.
        clipboard.setPrimaryClip(ClipData.newPlainText("article", text))
    }

    /**
     * Reads the page at url in the background and hands its text to onRead on the main thread.
     */
    fun readWebCon(url: String, onRead: (String) -> Unit) {
        // The handler is bound to the main looper so the OkHttp callback threads can post results
        // back to the UI thread.
        val main = Handler(Looper.getMainLooper())
        OkHttpClient().newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
            override fun onResponse(call: Call, response: Response) {
                // use closes the response after reading. A missing body gives an empty string, and
                // any HTTP status reaches this branch, so an error page's text is passed on too.
                val text = response.use { it.body?.string().orEmpty() }
                main.post { onRead(text) }
            }

            override fun onFailure(call: Call, e: IOException) {
                // On a network failure onRead gets this fixed message in place of page text.
                main.post { onRead("加载失败，请检查网络") }
            }
        })
    }
}
