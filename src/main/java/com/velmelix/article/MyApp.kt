/*
 * Sets up the process: it stores the application as CONTEXT, which AppPath and Pref read, then
 * calls TemplateUtil.installDefault. Its companion also holds the membership prompt.
 */
package com.velmelix.article

import android.app.Application
import android.content.Context
import androidx.navigation.NavHostController
import com.lxj.xpopup.XPopup
import com.velmelix.article.ui.page.setting.SettingPageData
import com.velmelix.article.utils.TemplateUtil
import dagger.hilt.android.HiltAndroidApp

// Long form: no Hilt Gradle plugin rewrites the superclass here, so extend the generated class.
@HiltAndroidApp(Application::class)
class MyApp : Hilt_MyApp() {
    override fun onCreate() {
        super.onCreate()
        // Set before anything else here, since reading the lateinit CONTEXT before it is assigned
        // throws.
        CONTEXT = this
        TemplateUtil.installDefault()
    }

    companion object {
        lateinit var CONTEXT: Context

        /**
         * 会员提示：确认后打开充值页
         */
        fun vipDialog(nav: NavHostController, ctx: Context) {
            // The dialog's dark style follows the saved setting; the cancel action is empty, so
            // cancelling only closes it.
            XPopup.Builder(ctx)
                .isDarkTheme(SettingPageData.isDark)
                .asConfirm("开通会员", "会员每日可免广告使用，确定前往开通吗", { nav.navigate("voucher") }, {})
                .show()
        }
    }
}
