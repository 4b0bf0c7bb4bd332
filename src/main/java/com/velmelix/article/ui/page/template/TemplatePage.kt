package com.velmelix.article.ui.page.template

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.velmelix.article.theme.ArticleTheme
import com.velmelix.article.ui.page.main.home.HomePageData
import com.velmelix.article.ui.widgets.LayoutContainer
import com.velmelix.article.ui.widgets.SecondTitleBar
import com.velmelix.article.utils.TemplateUtil

/**
 * Picks the template that home uses.
 */
@Composable
fun TemplatePage(navCtrl: NavHostController) {
    LayoutContainer {
        Column {
            SecondTitleBar("选择模板")
            TemplateUtil.names().forEach { name ->
                val sel = HomePageData.template == name
                Text(
                    if (sel) "$name（使用中）" else name,
                    Modifier
                        .padding(horizontal = 16.dp, vertical = 5.dp)
                        .fillMaxWidth()
                        .background(ArticleTheme.colors.white, RoundedCornerShape(12.dp))
                        .clickable { HomePageData.template = name }
                        .padding(16.dp),
                    color = if (sel) ArticleTheme.colors.primary else ArticleTheme.colors.textPrimary
                )
            }
        }
    }
}
