// Stand-in for Bmob's BmobFile (see BmobCloud): a file's name, group and address; download() really
// fetches the address over HTTP.
package cn.bmob.v3.datatype

import cn.bmob.v3.BmobCloud
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.DownloadFileListener
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import kotlin.concurrent.thread

class BmobFile(val filename: String, val group: String, val url: String) {
    /**
     * Only done is ever called; Bmob's DownloadFileListener also has start and progress callbacks,
     * which this stub never invokes.
     */
    fun download(file: File, listener: DownloadFileListener) {
        thread {
            val e = runCatching {
                if (BmobCloud.offline) throw BmobException(9016, "网络不可用")
                OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw BmobException(response.code, "下载失败")
                    file.parentFile?.mkdirs()
                    file.outputStream().use { response.body!!.byteStream().copyTo(it) }
                }
            }.exceptionOrNull()
            if (e != null) file.delete()
            BmobCloud.onMain {
                listener.done(if (e == null) file.path else null, e?.let { it as? BmobException ?: BmobException(9015, it.toString()) })
            }
        }
    }
}
