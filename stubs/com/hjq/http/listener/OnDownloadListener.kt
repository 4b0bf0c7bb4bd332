// Stand-in for EasyHttp's download listener (see com.hjq.http.EasyHttp).
package com.hjq.http.listener

import java.io.File

interface OnDownloadListener {
    fun onStart(file: File)
    fun onProgress(file: File, i: Int)
    fun onComplete(file: File)
    fun onError(file: File, e: Exception)
    fun onEnd(file: File)
}
