package com.velmelix.article.ui.page.main.util

import android.speech.tts.TextToSpeech
import android.util.TypedValue
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.velmelix.article.theme.ArticleTheme
import com.velmelix.article.ui.page.article.saveCover2Album
import com.velmelix.article.ui.page.common.RouteName
import com.velmelix.article.ui.page.main.util.page.ChatToolPage
import com.velmelix.article.ui.widgets.LayoutContainer
import com.velmelix.article.ui.widgets.SecondTitleBar
import com.velmelix.article.utils.showToast
import java.io.File
import kotlinx.coroutines.launch

/**
 * How alike two texts are, in percent: twice their longest common subsequence over both lengths.
 */
fun similarity(a: String, b: String): Int {
    if (a.isEmpty() && b.isEmpty()) return 100
    val lcs = Array(a.length + 1) { IntArray(b.length + 1) }
    for (i in a.indices) for (j in b.indices)
        lcs[i + 1][j + 1] = if (a[i] == b[j]) lcs[i][j] + 1 else maxOf(lcs[i][j + 1], lcs[i + 1][j])
    return lcs[a.length][b.length] * 200 / (a.length + b.length)
}

@Composable
private fun ToolColumn(title: String, content: @Composable () -> Unit) = LayoutContainer {
    Column(Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        SecondTitleBar(title)
        content()
    }
}

@Composable
private fun Field(state: MutableState<String>, label: String) =
    OutlinedTextField(state.value, { state.value = it }, Modifier.padding(horizontal = 16.dp).fillMaxWidth(), label = { Text(label) })

@Composable
private fun Action(text: String, onClick: () -> Unit) =
    Button(onClick, Modifier.padding(horizontal = 16.dp).fillMaxWidth()) { Text(text) }

/**
 * The small tools: dict, strcomp, text2png and text2audio.
 */
@Composable
fun SmallUtilPage(navCtrl: NavHostController, smallParams: String) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val text = remember { mutableStateOf("") }
    val other = remember { mutableStateOf("") }
    val result = remember { mutableStateOf("") }
    when (smallParams) {
        RouteName.DICT -> ChatToolPage("词典", "词语") { "请解释词语「$it」的意思" }
        RouteName.STRCOMP -> ToolColumn("文本对比") {
            Field(text, "文本一")
            Field(other, "文本二")
            Action("对比") {
                if (text.value.isEmpty() || other.value.isEmpty()) showToast("不能为空")
                else result.value = "相似度：${similarity(text.value, other.value)}%"
            }
            Text(result.value, Modifier.padding(horizontal = 16.dp), color = ArticleTheme.colors.textPrimary)
        }
        RouteName.TEXT2PNG -> ToolColumn("文字转图片") {
            Field(text, "文字")
            Action("保存到相册") {
                if (text.value.isBlank()) return@Action showToast("不能为空")
                val width = context.resources.displayMetrics.widthPixels
                val tv = TextView(context).apply {
                    setText(text.value)
                    setTextColor(android.graphics.Color.parseColor("#222222"))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                }
                val sv = ScrollView(context).apply {
                    setPadding(40, 40, 40, 40)
                    addView(tv)
                    measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
                    layout(0, 0, measuredWidth, measuredHeight)
                }
                scope.launch {
                    saveCover2Album(sv, File(""))
                    showToast("已保存到相册")
                }
            }
        }
        RouteName.TEXT2AUDIO -> ToolColumn("文字转语音") {
            Field(text, "文字")
            Action("生成音频") {
                if (text.value.isBlank()) return@Action showToast("不能为空")
                val words = text.value
                var tts: TextToSpeech? = null
                tts = TextToSpeech(context) { status ->
                    val file = File(context.filesDir, "audio/tts_${System.currentTimeMillis()}.wav")
                    file.parentFile?.mkdirs()
                    if (status == TextToSpeech.SUCCESS && tts?.synthesizeToFile(words, null, file, file.name) == TextToSpeech.SUCCESS) {
                        result.value = file.path
                        showToast("已保存音频")
                    } else {
                        showToast("语音引擎不可用")
                    }
                }
            }
            Text(result.value, Modifier.padding(horizontal = 16.dp), color = ArticleTheme.colors.textPrimary)
        }
        else -> ToolColumn("工具") { Text("没有这个工具", Modifier.padding(16.dp)) }
    }
}
