/*
 * Finishes a cover save on the main thread: it confirms with a toast, hides the loading dialog,
 * and turns the article text white when no cover file exists in dark mode.
 */
package com.velmelix.article.ui.page.article

import android.graphics.Color
import androidx.compose.runtime.MutableState
import com.velmelix.article.ui.page.setting.SettingPageData
import com.velmelix.article.utils.showToast
import java.io.File

fun onCoverSaved(selCover: File, loadDiaState: MutableState<Boolean>) {
    showToast("已保存到相册")
    loadDiaState.value = false
    // 无封面且为深色模式时，文字设为白色
    if (!selCover.exists() && SettingPageData.isDark)
        ArticleObj.textView?.setTextColor(Color.WHITE)
}
