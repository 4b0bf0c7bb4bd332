/*
 * Shows the help text from App, a QQ group number that is copied when tapped, and a link that
 * opens the reference video in another app. The texts are the App values read during composition.
 */
package com.velmelix.article.ui.page.about

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.velmelix.article.common.App
import com.velmelix.article.theme.ArticleTheme
import com.velmelix.article.ui.widgets.LayoutContainer
import com.velmelix.article.ui.widgets.SecondTitleBar
import com.velmelix.article.utils.EggUtil
import com.velmelix.article.utils.showToast

@Composable
fun AboutPage(navCtrl: NavHostController) {
    // Taken once for both the clipboard copy and startActivity, since click handlers cannot read
    // composition locals.
    val context = LocalContext.current
    LayoutContainer {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            SecondTitleBar("关于")
            Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(App.helpText, color = ArticleTheme.colors.textPrimary)
                Text("QQ群：${App.qunKey}", Modifier.clickable {
                    EggUtil.copyText(context, App.qunKey)
                    showToast("已复制群号")
                }, color = ArticleTheme.colors.primary)
                Text("参考视频", Modifier.clickable {
                    // ACTION_VIEW with the parsed link lets the system choose the app that opens
                    // it.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(App.video)))
                }, color = ArticleTheme.colors.primary)
            }
        }
    }
}
