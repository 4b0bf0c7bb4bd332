package com.velmelix.article.ui.page.setting

import com.velmelix.article.common.Pref

object SettingPageData {
    var isDark by Pref("isDark", false)
}
