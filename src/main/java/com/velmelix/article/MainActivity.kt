/*
 * Starts the app's only activity. It asks Bmob for the AppConfig records and, when an answer comes
 * back, copies the texts into App. It sets the Compose content at once. The query is not awaited,
 * so the first screens may show App's earlier texts until done arrives.
 */
package com.velmelix.article

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.navigation.compose.rememberNavController
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import com.velmelix.article.common.App
import com.velmelix.article.data.bean.AppConfig
import com.velmelix.article.theme.ArticleTheme
import com.velmelix.article.ui.page.common.AppScaffold
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The help, share and group texts come from the cloud's AppConfig; without it App's stay.
        BmobQuery<AppConfig>().findObjects(object : FindListener<AppConfig>() {
            override fun done(t: MutableList<AppConfig>?, err: BmobException?) {
                // A failed query, a null list or an empty list all leave App as it was; with
                // several records, only the first is read.
                val config = t?.firstOrNull() ?: return
                App.helpText = config.helpText
                App.shareText = config.shareText
                App.qunKey = config.qunKey
                App.video = config.video
            }
        })
        setContent { ArticleTheme { AppScaffold(rememberNavController()) } }
    }
}
