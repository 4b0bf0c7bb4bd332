// Stand-in for EasyHttp (com.hjq.http), which no registry serves: a real download over OkHttp, its
// listener called on the main thread (onStart, onProgress, onComplete or onError, then onEnd) while
// the lifecycle owner is alive.
package com.hjq.http

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

object EasyHttp {
    fun download(owner: LifecycleOwner) = DownloadRequest(owner)
}

class DownloadRequest(private val owner: LifecycleOwner) {
    private var method = HttpMethod.GET
    private lateinit var file: File
    private lateinit var url: String
    private var listener: OnDownloadListener? = null

    fun method(method: HttpMethod) = apply { this.method = method }
    fun file(file: File) = apply { this.file = file }
    fun url(url: String) = apply { this.url = url }
    fun listener(listener: OnDownloadListener) = apply { this.listener = listener }

    fun start() {
        post { onStart(file) }
        thread {
            try {
                val request = Request.Builder().url(url).method(method.name, null).build()
                OkHttpClient().newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    val body = response.body!!
                    file.parentFile?.mkdirs()
                    var done = 0L
                    body.byteStream().use { input ->
                        file.outputStream().use { out ->
                            val buf = ByteArray(8192)
                            while (true) {
                                val n = input.read(buf)
                                if (n < 0) break
                                out.write(buf, 0, n)
                                done += n
                                if (body.contentLength() > 0) (done * 100 / body.contentLength()).toInt().let { p -> post { onProgress(file, p) } }
                            }
                        }
                    }
                }
                post { onComplete(file) }
            } catch (e: Exception) {
                file.delete()
                post { onError(file, e) }
            }
            post { onEnd(file) }
        }
    }

    /**
     * Callbacks are dropped once the owner is destroyed, but the transfer keeps running and
     * writing the file, whereas EasyHttp cancels a request whose lifecycle is destroyed.
     */
    private fun post(call: OnDownloadListener.() -> Unit) = Handler(Looper.getMainLooper()).post {
        if (owner.lifecycle.currentState != Lifecycle.State.DESTROYED) listener?.call()
    }
}
