/*
 * Holds the article page state and fills it on demand: dispatch routes each action to a handler
 * that loads the online font list, lists local cover images, or fetches a resource download link.
 * Fonts arrive on an OkHttp callback thread and are posted back to the main looper. Covers are
 * read on the calling thread. The resource lookup runs in viewModelScope on the IO dispatcher and
 * hands its result to the main dispatcher. Every handler publishes by replacing viewStates with a
 * copy.
 */
package com.velmelix.article.ui.page.article

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.datatype.BmobFile
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.velmelix.article.common.App
import com.velmelix.article.common.AppPath
import com.velmelix.article.data.bean.Cover
import com.velmelix.article.data.bean.Font
import com.velmelix.article.data.bean.Resource
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class ArticleViewModel @Inject constructor() : ViewModel() {
    // 页面状态统一管理
    var viewStates: ArticleViewStates by mutableStateOf(ArticleViewStates())
        private set

    // 转发页面具体事件处理
    fun dispatch(action: ArticleViewAction) {
        when (action) {
            // 获取网络字体
            is ArticleViewAction.GetFont -> {
                val tempList = ArrayList<Font>()
                // enqueue is asynchronous, so onResponse runs on an OkHttp thread; a failed
                // request, or an answer that is not a JSON array, leaves the font list unchanged.
                OkHttpClient().newCall(
                    Request.Builder().url(App.url("https://article.app.example/config/font.json"))
                        .build()
                ).enqueue(object : Callback {
                    override fun onResponse(call: Call, response: Response) {
                        val arr = runCatching { JSON.parseArray(response.body?.string()) }.getOrNull() ?: return
                        arr.forEach {
                            val jo = it as JSONObject
                            // Each remote entry must carry name, link and vip; the name is what
                            // local font files are matched against below.
                            val name = jo.getString("name")
                            val link = jo.getString("link")
                            val vip = jo.getBoolean("vip")
                            tempList.add(Font(name, link, vip))
                        }
                        // 对比本地字体，把本地多余字体显示出来
                        AppPath.FONT_PATH.listFiles()?.forEach {
                            var include = false
                            tempList.forEach font@{ font ->
                                if (font.name == it.name) include = true
                                // This returns only from the lambda, so the loop still checks
                                // every font, and include stays true once any name has matched.
                                return@font
                            }
                            if (!include) {
                                val name = it.name
                                tempList.add(Font(name, "", false))
                            }
                        }
                        // Replaces the whole list in one copy, so observers get a single update. The
                        // copy is made on the main thread, from the covers that GetCover last wrote.
                        Handler(Looper.getMainLooper()).post { viewStates = viewStates.copy(fonts = tempList) }
                    }

                    override fun onFailure(call: Call, e: IOException) {
                    }
                })
            }
            // 读取本地封面
            is ArticleViewAction.GetCover -> {
                val tempList = ArrayList<Cover>()
                // A missing or unreadable folder gives null here, which leaves an empty cover
                // list.
                AppPath.BACK_PATH.listFiles()?.forEach {
                    tempList.add(Cover(it))
                }
                viewStates = viewStates.copy(covers = tempList)
            }
            // 下载资源包
            is ArticleViewAction.DownloadResource -> {
                viewModelScope.launch(Dispatchers.IO) {
                    try {
                        // execute blocks until the reply arrives, which is why this coroutine runs
                        // on the IO dispatcher.
                        val response =
                            OkHttpClient().newCall(Request.Builder()
                                .url(App.url("https://api.app.example/lanzouw.php?url=https://share.example/resource"))
                                .build())
                                .execute()
                        if (response.code == 200) {
                            println("正在下载")
                            val obj = JSON.parseObject(response.body?.string() ?: "")
                            // The link sits at data.url in the reply; a missing data object throws
                            // and leads to the catch block.
                            val downUrl = obj.getJSONObject("data").getString("url")
                            val resource = Resource(BmobFile("resource.zip", "", downUrl))
                            withContext(Dispatchers.Main) {
                                showDownloaded(action, resource)
                            }
                        } else {
                            // Closed here because its body is never read on this path.
                            response.close()
                            // blockingFirst waits on this IO thread for the first record with this
                            // object id.
                            val download = BmobQuery<Resource>()
                                .getObjectObservable(Resource::class.java, "eXPC444V")
                                .blockingFirst()
                            withContext(Dispatchers.Main) {
                                showDownloadedFallback(action, download)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any failure above, including parse errors, uses the same Bmob record;
                        // when that fails too, download is null and the error is shown.
                        val download = runCatching { BmobQuery<Resource>()
                            .getObjectObservable(Resource::class.java, "eXPC444V")
                            .blockingFirst() }.getOrNull()
                        withContext(Dispatchers.Main) {
                            showDownloadError(action, download)
                        }
                    }
                }
            }
        }
    }
}
