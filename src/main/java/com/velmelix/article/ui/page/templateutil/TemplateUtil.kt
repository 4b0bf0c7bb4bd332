package com.velmelix.article.ui.page.templateutil

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.velmelix.article.ui.page.common.RouteName
import com.velmelix.article.ui.page.main.util.LinkItem
import com.velmelix.article.ui.widgets.LayoutContainer
import com.velmelix.article.ui.widgets.SecondTitleBar
import com.velmelix.article.utils.showToast

/**
 * The template tools: make or edit a template by name (visualmake), and the store income.
 */
@Composable
fun TemplateUtil(navCtrl: NavHostController) {
    val name = remember { mutableStateOf("") }
    LayoutContainer {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            SecondTitleBar("模板工具")
            OutlinedTextField(name.value, { name.value = it }, Modifier.padding(horizontal = 16.dp).fillMaxWidth(), label = { Text("模板名") })
            Button(onClick = {
                val n = name.value.trim()
                if (n.isEmpty() || '/' in n) return@Button showToast("请输入模板名")
                navCtrl.navigate(RouteName.VISUALMAKE.replace("{${RouteName.Arguments.MAKE_NAME}}", n))
            }, Modifier.padding(horizontal = 16.dp).fillMaxWidth()) { Text("制作模板") }
            LinkItem("模板收益", navCtrl, RouteName.INCOME)
        }
    }
}
