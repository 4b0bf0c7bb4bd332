/*
 * Builds the first-launch agreement dialog from four pieces of remembered state: countDown,
 * textVis, webUrl and html. textVis chooses between the summary text and a linked page. The
 * summary carries each link as a string annotation tagged user_xy or privacy_xy whose value comes
 * from App.url. The text, html and back-icon pieces are built once and share webUrl, html and
 * textVis, so switching views goes only through that state. Agree and browse-only both receive
 * onDismissRequest, while disagree finishes the activity.
 */
package com.velmelix.article.ui.widgets

import android.app.Activity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.velmelix.article.common.App
import com.velmelix.article.theme.ArticleTheme

/**
 * The user agreement shown on the first launch. Agreeing needs the 5 s countdown to end; a link
 * shows its page until the back icon; browsing only also closes it; disagreeing leaves the app.
 */
@Composable
fun AgreementDialog(onDismissRequest: () -> Unit) {
    // The cast needs the dialog to sit in an Activity context. Here the activity is used only to
    // finish it on disagree.
    val activity = LocalContext.current as Activity
    // Starts at 5 and is passed to both the countdown effect and the confirm button.
    val countDown = remember { mutableStateOf(5) }
    val textVis = remember { mutableStateOf(true) }
    val webUrl = remember { mutableStateOf("") }
    val html = remember { mutableStateOf("") }
    // Keyed on Unit, the countdown starts once when the dialog enters composition and is cancelled
    // if it leaves.
    LaunchedEffect(Unit, block = AgreementDialogCountdownStarter(countDown))
    val link = SpanStyle(color = ArticleTheme.colors.primary)
    val text = buildAnnotatedString {
        // The annotation spans only the styled title appended before pop(), so only 《用户协议》 is tied
        // to this address.
        pushStringAnnotation("user_xy", App.url("https://article.app.example/agreement/user.html"))
        withStyle(link) { append("《用户协议》") }
        pop()
        append("和")
        pushStringAnnotation("privacy_xy", App.url("https://article.app.example/agreement/privacy.html"))
        withStyle(link) { append("《隐私政策》") }
        pop()
        append("说明了我们如何收集、使用和保护您的信息，请您在同意前仔细阅读。同意后即可使用全部功能，您也可以选择仅浏览。")
    }
    // Each piece is remembered without keys, so it is created once and keeps its identity across
    // recompositions.
    val agreementText = remember { AgreementDialogText(text, webUrl, textVis) }
    val agreementHtml = remember { AgreementDialogHtml(html, webUrl) }
    val backIcon = remember { AgreementDialogBackIcon(textVis) }
    AlertDialog(
        onDismissRequest = AgreementDialogNoOp,
        title = {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The back icon shows only while a linked page is open, that is while textVis is
                // false.
                AnimatedVisibility(!textVis.value) { backIcon(this) }
                Text("用户协议与隐私政策", color = ArticleTheme.colors.textPrimary)
            }
        },
        text = {
            Column {
                // Exactly one of the two bodies is visible at a time, and each animates in or out
                // as textVis flips.
                AnimatedVisibility(textVis.value) { agreementText(this) }
                AnimatedVisibility(!textVis.value) { agreementHtml(this) }
            }
        },
        confirmButton = {
            TextButton(AgreementDialogConfirm(onDismissRequest, countDown)) {
                // At countDown 3 the label reads 同意(3s); from 0 on it reads plainly 同意.
                Text(if (countDown.value > 0) "同意(${countDown.value}s)" else "同意")
            }
        },
        dismissButton = {
            Row {
                TextButton(AgreementDialogDismiss { activity.finish() }) { Text("不同意") }
                TextButton(AgreementDialogBrowseOnly(onDismissRequest)) { Text("仅浏览") }
            }
        },
        backgroundColor = ArticleTheme.colors.white
    )
}
