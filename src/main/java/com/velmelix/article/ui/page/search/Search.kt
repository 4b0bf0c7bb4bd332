package com.velmelix.article.ui.page.search

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.velmelix.article.data.bean.Template
import com.velmelix.article.ui.page.common.TemplateRow
import com.velmelix.article.ui.page.common.findTemplates
import com.velmelix.article.ui.widgets.LayoutContainer
import com.velmelix.article.ui.widgets.SecondTitleBar
import com.velmelix.article.utils.showToast
import kotlinx.coroutines.launch

/**
 * The store's templates whose names hold the search words.
 */
@Composable
fun Search(navCtrl: NavHostController) {
    val scope = rememberCoroutineScope()
    val key = remember { mutableStateOf("") }
    val found = remember { mutableStateOf(emptyList<Template>()) }
    LayoutContainer {
        Column(Modifier.fillMaxSize()) {
            SecondTitleBar("搜索模板")
            Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(key.value, { key.value = it }, Modifier.weight(1f), label = { Text("模板名") })
                TextButton(onClick = {
                    if (key.value.isBlank()) return@TextButton showToast("请输入模板名")
                    scope.launch {
                        found.value = runCatching { findTemplates() }.getOrElse { showToast("搜索失败"); emptyList() }
                            .filter { key.value.trim() in it.name }
                        if (found.value.isEmpty()) showToast("没有找到模板")
                    }
                }) { Text("搜索") }
            }
            LazyColumn {
                items(found.value) { TemplateRow(it, navCtrl) }
            }
        }
    }
}
