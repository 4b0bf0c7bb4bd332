package com.velmelix.article.ui.page.invite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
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
fun InvitePage(navCtrl: NavHostController) {
    val context = LocalContext.current
    LayoutContainer {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            SecondTitleBar("邀请好友")
            Text(App.shareText, Modifier.padding(horizontal = 16.dp), color = ArticleTheme.colors.textPrimary)
            Button(onClick = {
                if (App.shareText.isEmpty()) return@Button showToast("暂无推广文字")
                EggUtil.copyText(context, App.shareText)
                showToast("已复制")
            }, Modifier.padding(horizontal = 16.dp).fillMaxWidth()) { Text("复制推广文字") }
        }
    }
}
