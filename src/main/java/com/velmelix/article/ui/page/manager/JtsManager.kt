package com.velmelix.article.ui.page.manager

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import cn.egg404.template.R
import com.velmelix.article.common.AppPath
import com.velmelix.article.theme.ArticleTheme
import com.velmelix.article.theme.red2
import com.velmelix.article.ui.widgets.LayoutContainer
import com.velmelix.article.ui.widgets.SecondTitleBar
import com.velmelix.article.utils.TemplateUtil
import com.velmelix.article.utils.showToast
import java.io.File

/**
 * The local templates, each with a delete button.
 */
@Composable
fun JtsManager(navCtrl: NavHostController) {
    val names = remember { mutableStateOf(TemplateUtil.names()) }
    LayoutContainer {
        Column {
            SecondTitleBar("模板管理")
            if (names.value.isEmpty()) Text("没有本地模板", Modifier.padding(16.dp))
            names.value.forEach { name ->
                Row(
                    Modifier
                        .padding(horizontal = 16.dp, vertical = 5.dp)
                        .fillMaxWidth()
                        .background(ArticleTheme.colors.white, RoundedCornerShape(12.dp))
                        .padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(name, Modifier.weight(1f), color = ArticleTheme.colors.textPrimary)
                    Icon(painterResource(R.mipmap.rubbish), "删除$name", Modifier.size(22.dp).clickable {
                        File(AppPath.TEMPLATE, "$name.alr").delete()
                        names.value = TemplateUtil.names()
                        showToast("已删除")
                    }, red2)
                }
            }
        }
    }
}
