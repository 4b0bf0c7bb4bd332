package com.velmelix.article.ui.page.main.util.page

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.velmelix.article.theme.ArticleTheme
import com.velmelix.article.ui.widgets.LayoutContainer
import com.velmelix.article.ui.widgets.LoadingDialog
import com.velmelix.article.ui.widgets.SecondTitleBar
import com.velmelix.article.utils.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ApiClient

/**
 * One line in, the chat API's answer to prompt(line) out.
 */
@Composable
fun ChatToolPage(title: String, label: String, prompt: (String) -> String) {
    val scope = rememberCoroutineScope()
    val input = remember { mutableStateOf("") }
    val answer = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    LoadingDialog(loading.value)
    LayoutContainer {
        Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            SecondTitleBar(title)
            OutlinedTextField(input.value, { input.value = it }, Modifier.padding(horizontal = 16.dp).fillMaxWidth(), label = { Text(label) })
            Button(onClick = {
                if (input.value.isBlank()) return@Button showToast("不能为空")
                loading.value = true
                scope.launch(Dispatchers.Main) {
                    runCatching { ApiClient.chatApi.chat(prompt(input.value.trim())).content }
                        .onSuccess { answer.value = it }
                        .onFailure { showToast("请求失败，请重试") }
                    loading.value = false
                }
            }, Modifier.padding(horizontal = 16.dp).fillMaxWidth()) { Text("生成") }
            SelectionContainer {
                Text(answer.value, Modifier.padding(horizontal = 16.dp), color = ArticleTheme.colors.textPrimary)
            }
        }
    }
}

@Composable
fun CoupletPage(navCtrl: NavHostController) =
    ChatToolPage("对联", "上联") { "请为上联「$it」对出下联" }

@Composable
fun AcrosticPage(navCtrl: NavHostController) =
    ChatToolPage("藏头诗", "藏头的字") { "请以「$it」每个字开头写一首藏头诗" }
