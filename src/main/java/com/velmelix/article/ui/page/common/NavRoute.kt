/*
 * Pairs four top-level routes with a display label and mipmap icon, using the RouteName strings
 * the navigation graph registers.
 */
package com.velmelix.article.ui.page.common

import cn.egg404.template.R

sealed class NavRoute(var routeName: String, var string: String, var icon: Int) {
    object Home : NavRoute(RouteName.HOME, "生成", R.mipmap.home)
    object Store : NavRoute(RouteName.STORE, "模板", R.mipmap.store)
    object Me : NavRoute(RouteName.ME, "个人", R.mipmap.me)
    object Util : NavRoute(RouteName.UTIL, "工具", R.mipmap.me)
}
