/*
 * Shared Compose building blocks: a progress dialog in two forms, two title bars, a full-screen
 * background box and a text view for HTML. ProgressDialog holds the common look. LoadingDialog
 * shows it without a message. DownloadDialog shows it with a message while starting the
 * resource-pack download through ArticleViewModel. The other pieces only apply ArticleTheme
 * colours and fixed sizes.
 */
package com.velmelix.article.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.core.text.HtmlCompat
import com.velmelix.article.theme.ArticleTheme
import com.velmelix.article.ui.page.article.ArticleViewAction
import com.velmelix.article.ui.page.article.ArticleViewModel

/**
 * A rounded white card with a spinner, and with a line of text below it when text is not null.
 */
@Composable
private fun ProgressDialog(text: String?) {
    // The empty onDismissRequest means back and outside taps do not close it. It leaves only when
    // the caller stops composing it.
    Dialog(onDismissRequest = {}) {
        Column(
            Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(ArticleTheme.colors.white)
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            CircularProgressIndicator(color = ArticleTheme.colors.primary)
            text?.let { Text(it, color = ArticleTheme.colors.black) }
        }
    }
}

@Composable
fun LoadingDialog(show: Boolean) {
    // The dialog exists only while show is true, and composing with false removes it.
    if (show) ProgressDialog(null)
}

/**
 * Downloads the resource pack while shown; onDone runs when it is unpacked.
 */
@Composable
fun DownloadDialog(onDone: () -> Unit, viewModel: ArticleViewModel) {
    // Keyed on Unit, the download action is dispatched once when the dialog enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) { viewModel.dispatch(ArticleViewAction.DownloadResource(onDone)) }
    ProgressDialog("正在下载资源包…")
}

@Composable
fun TitleHeaderBar(title: String, bold: Boolean, modifier: Modifier = Modifier) {
    // bold switches between Bold and Normal weight. The caller's modifier comes first, so its own
    // padding lies outside these 8 dp.
    Text(
        title,
        modifier.padding(vertical = 8.dp),
        color = ArticleTheme.colors.textPrimary,
        fontSize = 16.sp,
        fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal
    )
}

@Composable
fun SecondTitleBar(title: String) {
    // Full width on the white background with 14 dp above and below; the title is centred in it.
    Box(
        Modifier
            .fillMaxWidth()
            .background(ArticleTheme.colors.white)
            .padding(vertical = 14.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(title, color = ArticleTheme.colors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Medium)
    }
}

@Composable
fun LayoutContainer(bgColor: Color = ArticleTheme.colors.bg, content: @Composable () -> Unit) {
    Box(
        Modifier
            .fillMaxSize()
            .background(bgColor)
    ) { content() }
}

@Composable
fun HtmlText(html: String) {
    // The HTML is parsed in compact mode and toString() drops the spans, leaving plain text with
    // line breaks. For example, <h3>A</h3><p>B</p> shows A and B on separate lines. The vertical
    // scroll keeps long pages readable inside a dialog.
    Text(
        HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT).toString(),
        Modifier
            .padding(top = 8.dp)
            .verticalScroll(rememberScrollState()),
        color = ArticleTheme.colors.textPrimary
    )
}
