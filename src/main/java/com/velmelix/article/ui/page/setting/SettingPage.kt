package com.velmelix.article.ui.page.setting

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.velmelix.article.theme.ArticleTheme
import com.velmelix.article.ui.widgets.LayoutContainer
import com.velmelix.article.ui.widgets.SecondTitleBar

@Composable
fun SettingPage(navCtrl: NavHostController) {
    LayoutContainer {
        Column {
            SecondTitleBar("设置")
            Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("深色模式", Modifier.weight(1f), color = ArticleTheme.colors.textPrimary)
                Switch(SettingPageData.isDark, { SettingPageData.isDark = it })
            }
        }
    }
}
