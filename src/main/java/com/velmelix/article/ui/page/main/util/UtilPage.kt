package com.velmelix.article.ui.page.main.util

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.velmelix.article.theme.ArticleTheme
import com.velmelix.article.ui.page.common.RouteName
import com.velmelix.article.ui.widgets.LayoutContainer
import com.velmelix.article.ui.widgets.SecondTitleBar

/**
 * A tappable row that opens route.
 */
@Composable
fun LinkItem(title: String, navCtrl: NavHostController, route: String) {
    Text(
        title,
        Modifier
            .padding(horizontal = 16.dp, vertical = 5.dp)
            .fillMaxWidth()
            .background(ArticleTheme.colors.white, RoundedCornerShape(12.dp))
            .clickable { navCtrl.navigate(route) }
            .padding(16.dp),
        color = ArticleTheme.colors.textPrimary
    )
}

@Composable
fun UtilPage(navCtrl: NavHostController) {
    val small = { name: String -> RouteName.SMALL_UTIL.replace("{${RouteName.Arguments.SMALL_UTIL_PARAMS}}", name) }
    LayoutContainer {
        Column(Modifier.verticalScroll(rememberScrollState())) {
            SecondTitleBar("工具")
            LinkItem("智能检讨", navCtrl, RouteName.CHAT)
            LinkItem("对联", navCtrl, RouteName.Couple)
            LinkItem("藏头诗", navCtrl, RouteName.ACROSTIC)
            LinkItem("词典", navCtrl, small(RouteName.DICT))
            LinkItem("文本对比", navCtrl, small(RouteName.STRCOMP))
            LinkItem("文字转图片", navCtrl, small(RouteName.TEXT2PNG))
            LinkItem("文字转语音", navCtrl, small(RouteName.TEXT2AUDIO))
            LinkItem("模板工具", navCtrl, RouteName.TEMPLATEUTIL)
        }
    }
}
