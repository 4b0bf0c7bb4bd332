/*
 * Fetches a JSON announcement from the content host, building the address through App.url. It
 * returns the content, link and created fields as AppContent. Each call builds its own
 * OkHttpClient and blocking request, and any failure is turned into null.
 */
package com.velmelix.article.utils

import com.alibaba.fastjson.JSON
import com.velmelix.article.common.App
import com.velmelix.article.data.bean.AppContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

object ContentUtil {

    /**
     * Runs on the IO dispatcher because execute() blocks. Any exception here, such as a network
     * error or an unparsable or missing body, ends in null.
     */
    suspend fun getContent(): AppContent? = withContext(Dispatchers.IO) {
        try {
            val client = OkHttpClient()
            val request = Request.Builder()
                .url(App.url("https://content-host.example/config/content.json"))
                .build()

            val response = client.newCall(request).execute()
            val jsonObject = JSON.parseObject(response.body?.string())
            // Only these three keys are read; any other fields in the JSON are ignored.
            val content = jsonObject.getString("content")
            val link = jsonObject.getString("link")
            val created = jsonObject.getString("created")
            AppContent(content, link, created)
        } catch (e: Exception) {
            // The error goes only to standard output, so callers learn nothing but the null.
            println("出现错误")
            e.printStackTrace()
            null
        }
    }
}
