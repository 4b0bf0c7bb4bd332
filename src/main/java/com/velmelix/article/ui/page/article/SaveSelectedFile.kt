/*
 * Stores a file the user picked, and saves the page as a cover image. ArticleObj.selExtType
 * chooses the target: 0 means a cover under BACK_PATH, and any other value a font under FONT_PATH.
 */
package com.velmelix.article.ui.page.article

import android.net.Uri
import android.widget.ScrollView
import androidx.compose.runtime.MutableState
import com.blankj.utilcode.util.FileIOUtils
import com.velmelix.article.common.AppPath
import com.velmelix.article.utils.JtbPay
import com.velmelix.article.utils.MemberUtil
import java.io.File
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 保存选中的文件
 * @param uri 文件的uri
 * @param inp 输入流
 * @param selCover 封面文件
 * @param selFont 字体字符串
 */
suspend fun saveSelectedFile(
    uri: Uri,
    inp: InputStream,
    selCover: MutableState<File>,
    selFont: MutableState<String>
) {
    // Keeps the last path segment of the picked file. Without a path it uses a random number from
    // 100000 to 900000, for example 348271.png for a cover.
    val name: String =
        if (uri.path == null) "${(100000..900000).random()}.${if (ArticleObj.selExtType == 0) "png" else ""}"
        else File(uri.path ?: "").name
    val path = if (ArticleObj.selExtType == 0) AppPath.BACK_PATH else AppPath.FONT_PATH
    val file = File(path, name)
    // Covers are selected by File, fonts by file name only.
    if (ArticleObj.selExtType == 0) selCover.value = file else selFont.value = name
    FileIOUtils.writeFileFromIS(file, inp)
    // 非会员时触发支付
    if (MemberUtil.vip == false) JtbPay.payEarning(1f, {}, {})
    withContext(Dispatchers.Main) {
        updateAfterSave()
    }
}

/**
 * 保存截图界面到相册
 */
suspend fun saveCoverToAlbum(view: ScrollView, selCover: File, loadDiaState: MutableState<Boolean>) {
    // Runs in the caller's context, which is IO when reached through saveCoverWithLoading, and
    // switches to Main only for onCoverSaved.
    saveCover2Album(view, selCover)
    withContext(Dispatchers.Main) {
        onCoverSaved(selCover, loadDiaState)
    }
}
