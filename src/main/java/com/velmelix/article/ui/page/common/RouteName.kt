/*
 * Holds the route strings for navigation; patterns with braces declare path arguments whose names
 * are listed in Arguments, so a caller must fill each placeholder before navigating.
 */
package com.velmelix.article.ui.page.common

object RouteName {
    const val HOME = "home"
    const val STORE = "store"
    const val ME = "me"
    const val UTIL = "util"
    const val SMALL_UTIL = "small_util/{small_params}"
    const val ABOUT = "about"
    const val TEMPLATE = "template"
    const val SETTING = "setting"
    const val CHAT = "chat"
    const val MANAGER = "manager"
    const val INCOME = "income"
    const val INVITE = "invite"
    /**
     * Example: navigating to "wxpay/10" would supply "10" as the money argument.
     */
    const val WXPAY = "wxpay/{money}"
    const val Couple = "couple"

    const val ACROSTIC = "acrostic"
    const val DICT = "dict"
    const val STRCOMP = "strcomp"
    const val TEXT2PNG = "text2png"
    const val TEXT2AUDIO = "text2audio"
    const val VISUALMAKE = "visualmake/{make_name}"
    const val WELCOME = "welcome"

    /**
     * Four path segments, all required; a value containing a slash would split into extra segments
     * and fail to match this pattern.
     */
    const val ARTICLE = "article/{content}/{primary}/{sel_name}/{size}"
    const val VOUCHER = "voucher"
    const val TEMPLATEUTIL = "templateutil"
    const val SEARCH = "search"

    object Arguments {
        const val CONTENT = "content"
        const val PRIMARY = "primary"
        const val SEL_NAME = "sel_name"
        const val SIZE = "size"
        const val MONEY = "money"
        const val MAKE_NAME = "make_name"
        const val SMALL_UTIL_PARAMS = "small_params"
    }


}
