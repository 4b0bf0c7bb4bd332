/*
 * Tells the user the font needs VIP and clears the loading flag.
 */
package com.velmelix.article.ui.page.article

import com.velmelix.article.utils.showToast

/**
 * Toast 提示动作
 */
class VipToastAction {
    operator fun invoke() {
        showToast("该字体需要VIP，请先返回首页登录")
        ArticleObj.loadDiaState = false
    }
}
