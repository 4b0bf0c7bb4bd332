/*
 * Builds the home tab's generate form. A notice fetched once on entry is shown as a card that
 * opens its link when it has one. On Generate, the topic, word count and template are checked, a
 * text is made from the template's JSON and the count, and the result goes to the article route
 * with its inputs. The template names are read once, and the choice starts from the one saved in
 * HomePageData.
 */
package com.velmelix.article.ui.page.common

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.alibaba.fastjson.JSON
import com.velmelix.article.data.bean.AppContent
import com.velmelix.article.theme.ArticleTheme
import com.velmelix.article.ui.page.main.home.HomePageData
import com.velmelix.article.ui.widgets.LayoutContainer
import com.velmelix.article.ui.widgets.SecondTitleBar
import com.velmelix.article.ui.widgets.TitleHeaderBar
import com.velmelix.article.utils.ContentUtil
import com.velmelix.article.utils.ReView
import com.velmelix.article.utils.TemplateUtil
import com.velmelix.article.utils.showToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The home tab: the remote notice, then topic, word count and template, and generate.
 */
@Composable
fun homeDestination(navCtrl: NavHostController) {
    val context = LocalContext.current
    val notice = remember { mutableStateOf<AppContent?>(null) }
    // Unit key: the notice is fetched once per entry into the composition, and a null result
    // leaves the card out.
    LaunchedEffect(Unit) { withContext(Dispatchers.Main) { notice.value = ContentUtil.getContent() } }
    val topic = remember { mutableStateOf("") }
    // The count starts at 300 and is kept as text so the field can be edited freely.
    val size = remember { mutableStateOf("300") }
    val templates = remember { TemplateUtil.names() }
    // Starts on the saved template when it is still among the names, else on the first name, else
    // on empty; an empty choice blocks generating with a prompt to import a template.
    val selName = remember { mutableStateOf(HomePageData.template.takeIf { it in templates } ?: templates.firstOrNull().orEmpty()) }
    LayoutContainer {
        Column(
            Modifier
                .verticalScroll(rememberScrollState())
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            SecondTitleBar("生成检讨")
            notice.value?.let { content ->
                Column(
                    Modifier
                        .padding(horizontal = 16.dp)
                        .fillMaxWidth()
                        .background(ArticleTheme.colors.white, RoundedCornerShape(12.dp))
                        .clickable(enabled = content.link.isNotEmpty()) {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(content.link)))
                        }
                        .padding(12.dp)
                ) {
                    Text(content.content, color = ArticleTheme.colors.textPrimary)
                    if (content.link.isNotEmpty()) Text(content.link, color = ArticleTheme.colors.primary)
                }
            }
            Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(topic.value, { topic.value = it }, Modifier.fillMaxWidth(), label = { Text("检讨主题") })
                // Non-digits are dropped as they are typed, so "12a" becomes "12"; the number
                // keyboard is only a hint.
                OutlinedTextField(
                    size.value, { size.value = it.filter(Char::isDigit) }, Modifier.fillMaxWidth(),
                    label = { Text("字数") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
                TitleHeaderBar("模板", true)
            }
            LazyRow(Modifier.padding(horizontal = 10.dp)) {
                // The border marks the selected name in the primary colour and the others in gray;
                // tapping only changes the choice here, not HomePageData.template.
                items(templates) { name ->
                    Text(
                        name,
                        Modifier
                            .padding(horizontal = 6.dp)
                            .border(
                                BorderStroke(1.dp, if (name == selName.value) ArticleTheme.colors.primary else ArticleTheme.colors.bGray),
                                RoundedCornerShape(100)
                            )
                            .clickable { selName.value = name }
                            .padding(horizontal = 14.dp, vertical = 8.dp),
                        color = ArticleTheme.colors.textPrimary
                    )
                }
            }
            Button(
                onClick = {
                    val words = size.value.toIntOrNull() ?: 0
                    when {
                        // The checks run in order and stop at the first failure. A count of "0",
                        // or one past the Int range such as "99999999999", becomes 0 through
                        // toIntOrNull and gets the word-count prompt.
                        topic.value.isBlank() -> showToast("请输入检讨主题")
                        words <= 0 -> showToast("请输入字数")
                        selName.value.isEmpty() -> showToast("请先导入模板")
                        else -> {
                            // Counted before the text is made, so it counts every request that
                            // passed the checks; the next line makes the text from the chosen
                            // template's JSON and the count, then replaces every x in it with the
                            // topic.
                            HomePageData.frequencyReq++
                            val content = ReView().make(JSON.parseObject(TemplateUtil.getTemplateJson(selName.value)), words)
                                .replace("x", topic.value)
                            // Each part is Uri-encoded so slashes or spaces in the text, topic or
                            // name cannot split the route; the count is digits only and needs no
                            // encoding.
                            navCtrl.navigate("article/${Uri.encode(content)}/${Uri.encode(topic.value)}/${Uri.encode(selName.value)}/$words")
                        }
                    }
                },
                Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
            ) { Text("生成") }
        }
    }
}
