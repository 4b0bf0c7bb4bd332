/*
 * Shows a confirm popup that offers VIP or a rewarded ad before a font can be used. Once the
 * reward is earned, it applies that font to the shared ArticleObj.textView. The ad path runs
 * through AdUtil.playVideo, then either loads fontF directly or downloads it with EasyHttp and
 * applies it in onComplete. ArticleObj.loadDiaState is the shared loading flag: it is cleared when
 * the popup opens, raised when a download starts, and cleared when a font is applied or a download
 * fails.
 */
package com.velmelix.article.ui.page.article

import android.content.Context
import android.graphics.Typeface
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnDownloadListener
import com.hjq.http.model.HttpMethod
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.velmelix.article.data.bean.Font
import com.velmelix.article.ui.page.setting.SettingPageData
import com.velmelix.article.utils.AdUtil
import com.velmelix.article.utils.showToast
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 确认对话框动作
 */

class ArticleConfirmAction(
    private val context: Context,
    private val navCtrl: NavHostController,
    private val fontF: File,
    private val lifecycleOwner: LifecycleOwner,
    private val font: Font,
    private val scope: CoroutineScope,
    private val selFont: MutableState<String>,
) {
    /**
     * Returns the popup after it has been shown. The loading flag is cleared first, so no loading
     * state from an earlier attempt stays up while the user chooses.
     */
    operator fun invoke(): BasePopupView {
        ArticleObj.loadDiaState = false
        // Dark styling follows SettingPageData.isDark. The first listener navigates to the
        // "voucher" route, and the second runs the rewarded-ad path below.
        return XPopup.Builder(context)
            .isDarkTheme(SettingPageData.isDark)
            .asConfirm(
                "温馨提示",
                "此功能需要VIP或者观看广告，确定继续吗",
                "观看广告",
                "开通会员",
                { navCtrl.navigate("voucher") },
                {
                    // Any exception thrown here is printed and swallowed.
                    try {
                        // The first callback sets ArticleObj.onReward. The second checks it, so
                        // the font is unlocked only if the reward callback has run by then.
                        AdUtil.playVideo(context, { ArticleObj.onReward = true }
                        ) {
                            if (ArticleObj.onReward) {
                                println("广告观看成功")
                                // An existing font file is reused; only a missing file is
                                // downloaded, to the cache, and moved into fontF once complete.
                                if (!fontF.exists()) {
                                    // The request is tied to lifecycleOwner and writes to a cache
                                    // file with fontF's name. A partial download therefore never
                                    // sits at fontF's path, where the exists() check would treat
                                    // it as a finished font.
                                    EasyHttp.download(lifecycleOwner)
                                        .method(HttpMethod.GET)
                                        .file(File(context.cacheDir, fontF.name))
                                        .url(font.link)
                                        .listener(object : OnDownloadListener {
                                            // The selection before this font's, restored if the
                                            // download fails.
                                            private val before = selFont.value

                                            override fun onStart(file: File) {
                                                ArticleObj.loadDiaState = true
                                            }

                                            override fun onProgress(file: File, i: Int) {
                                            }

                                            // The parent directory is created first because
                                            // renameTo does not create missing directories. The
                                            // font is then read from fontF and applied twice: once
                                            // here and once from a Main-dispatcher coroutine.
                                            override fun onComplete(file: File) {
                                                ArticleObj.loadDiaState = false
                                                fontF.parentFile?.mkdirs()
                                                file.renameTo(fontF)
                                                val typeFont = Typeface.createFromFile(fontF)
                                                ArticleObj.textView?.typeface = typeFont
                                                ArticleObj.loadDiaState = false
                                                scope.launch(Dispatchers.Main) {
                                                    ArticleObj.textView?.typeface = typeFont
                                                    ArticleObj.loadDiaState = false
                                                }
                                            }

                                            // Restores the name captured before selFont is set to
                                            // font.name below. For example, with "A" selected and
                                            // font "B" failing, selFont goes from "A" to "B" and
                                            // back to "A".
                                            override fun onError(file: File, e: java.lang.Exception) {
                                                ArticleObj.loadDiaState = false
                                                selFont.value = before
                                                showToast("字体下载失败")
                                            }

                                            override fun onEnd(file: File) {
                                            }
                                        })
                                        .start()
                                } else {
                                    // The file already exists, so the font is loaded and applied
                                    // at once, in the same way as onComplete.
                                    println("字体名字$fontF")
                                    val typeFont = Typeface.createFromFile(fontF)
                                    ArticleObj.textView?.typeface = typeFont
                                    ArticleObj.loadDiaState = false
                                    scope.launch(Dispatchers.Main) {
                                        ArticleObj.textView?.typeface = typeFont
                                        ArticleObj.loadDiaState = false
                                    }
                                }
                                // The chosen name is recorded at once, even while a download is
                                // still running; a failed download puts the earlier one back.
                                selFont.value = font.name
                            } else {
                                // Reached when the ad ends without the reward flag set. The font
                                // and selFont stay unchanged.
                                showToast("失败，请联系客服")
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                },
                false
            ).show()
    }
}
