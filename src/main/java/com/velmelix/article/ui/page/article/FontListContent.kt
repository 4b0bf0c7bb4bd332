/*
 * Fills a lazy list with one FontItem per font in the view model's state, plus a trailing item for
 * importing a font file. Picking a font works on the IO dispatcher. VIP fonts first check login
 * and membership, and any prompt runs on the main thread. The font is then downloaded, or loaded
 * and applied if it is already on disk. The import item gates the file launcher behind membership
 * or a rewarded ad.
 */
package com.velmelix.article.ui.page.article

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import androidx.navigation.NavHostController
import cn.bmob.v3.BmobUser
import com.hjq.http.EasyHttp
import com.hjq.http.model.HttpMethod
import com.lxj.xpopup.XPopup
import com.velmelix.article.common.AppPath
import com.velmelix.article.ui.page.setting.SettingPageData
import com.velmelix.article.utils.AdUtil
import com.velmelix.article.utils.MemberUtil
import com.velmelix.article.utils.showToast
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FontListContent(
    private val viewModel: ArticleViewModel,
    private val selFont: MutableState<String>,
    private val scope: CoroutineScope,
    private val lifecycleOwner: LifecycleOwner,
    private val ctx: Context,
    private val navCtrl: NavHostController,
    private val launcher: ManagedActivityResultLauncher<Array<String>, Uri?>,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        viewModel.viewStates.fonts.forEach { font ->
            scope.item {
                FontItem(
                  name = font.name,
                  link = font.link,
                  vip = font.vip,
                  sel = selFont.value == font.name,
                  onChange = {
                    ArticleObj.loadDiaState = true
                    val fontFile = File(AppPath.FONT_PATH, font.name) // 文件操作设置成异步
                    this@FontListContent.scope.launch(Dispatchers.IO) {
                      if (font.vip) { // 如果是vip字体
                        if (!BmobUser.isLogin()) { // 未登入的情况
                          // UI actions switch back to the main thread, and return@launch ends the
                          // coroutine without selecting the font.
                          withContext(Dispatchers.Main) { VipToastAction()() }
                          return@launch
                        }
                        // A null membership flag counts as non-member here, so only a confirmed
                        // true skips the confirm action.
                        if (MemberUtil.vip != true) {
                          withContext(Dispatchers.Main) {
                            ArticleConfirmAction(ctx, navCtrl, fontFile, lifecycleOwner, font, this@FontListContent.scope, selFont)()
                          }
                          return@launch
                        }
                      }
                      // The selection is set before the file is fetched, so the item shows as
                      // selected while a download is still running.
                      selFont.value = it
                      // A file already at this path is reused; otherwise the font is downloaded to
                      // the cache and moved here once complete.
                      if (!fontFile.exists()) {
                        EasyHttp.download(lifecycleOwner)
                          .method(HttpMethod.GET)
                          .file(File(ctx.cacheDir, font.name))
                          .url(font.link)
                          .listener(FontDownloadListener(fontFile))
                          .start()
                      } else {
                        // Loading the typeface stays on the IO dispatcher, and only the apply step
                        // runs on the main thread.
                        val typeface = Typeface.createFromFile(fontFile)
                        withContext(Dispatchers.Main) {
                          TypefaceApplyAction(typeface)()
                        }
                      }
                    }
                  }
                )
            }
        }
        scope.item {
            FontItem("导入字体", "", false, false) {
                ArticleObj.selExtType = 1
                //如果没有vip，就提示观看广告或开通会员
                if(MemberUtil.vip == false) {
                  // XPopup calls the first listener for the confirm button and the second for the
                  // cancel button; the trailing false keeps the cancel button shown.
                  XPopup.Builder(ctx)
                    .isDarkTheme(SettingPageData.isDark)
                    .asConfirm("温馨提示", "导入需要VIP或者观看广告，确定继续吗",
                      "观看广告", "开通会员",
                      {
                        navCtrl.navigate("voucher")
                      }, {
                        try {
                          AdUtil.playVideo(ctx, ImportFontAdClosed) {
                            // Runs when the ad closes. The picker opens only if the reward flag
                            // was set, otherwise a toast is shown.
                            if(ArticleObj.onReward) {
                              launcher.launch(arrayOf("*/*"))
                            }else{
                              showToast("导入失败，请联系客服")
                            }
                          }
                        }catch (e:Exception) {
                          // A failure while starting the ad is only printed, and no picker is
                          // opened.
                          e.printStackTrace()
                        }
                      },
                      false
                    )
                    .show()
                  // Leaves the click handler so the prompt path never reaches the direct launch
                  // below; a null membership flag skips the prompt and launches directly.
                  return@FontItem
                }
                launcher.launch(arrayOf("*/*"))
            }
        }
    }
}
