/*
 * Gates the daily chat behind membership or a rewarded ad. Whichever way it opens, it writes the
 * open time and the number of uses into ChatPageData.
 */
package unnamed

import android.content.Context
import com.lxj.xpopup.XPopup
import com.velmelix.article.ui.page.caht.ChatPageData
import com.velmelix.article.ui.page.setting.SettingPageData
import com.velmelix.article.utils.AdUtil
import com.velmelix.article.utils.MemberUtil
import com.velmelix.article.utils.showToast

object XPopUtil {
    /**
     * Opens the chat for a day: a member's at once (true is returned), anyone else's by watching an
     * ad offered in a popup; its other button calls onVip.
     */
    fun showOpenConfirm(context: Context, onVip: () -> Unit): Boolean {
        // Members open at once with 10 uses. For everyone else, false only means the popup is now
        // showing, not that the chat stayed closed.
        if (MemberUtil.vip == true) {
            ChatPageData.chatTime = System.currentTimeMillis()
            ChatPageData.chatNum = 10
            return true
        }
        XPopup.Builder(context)
            .isDarkTheme(SettingPageData.isDark)
            .asConfirm("温馨提示", "观看一次广告即可开启今日的智能检讨，开通会员可免广告", "观看广告", "开通会员", { onVip() }, {
                // The first callback sets rewarded, and the trailing one reads it. Only a set flag
                // opens the chat, with 5 uses instead of a member's 10.
                var rewarded = false
                AdUtil.playVideo(context, { rewarded = true }) {
                    if (rewarded) {
                        ChatPageData.chatTime = System.currentTimeMillis()
                        ChatPageData.chatNum = 5
                        showToast("已开启，今日可使用五次")
                    } else {
                        showToast("广告未看完，未能开启")
                    }
                }
            }, false)
            .show()
        return false
    }
}
