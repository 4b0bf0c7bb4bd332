/*
 * Builds the app's one screen frame: a scaffold padded clear of the system status and navigation
 * bars, a snackbar host, a bottom bar and a navigation host that maps each route string to a page
 * composable. The current back stack entry is watched so that a route change recomposes the
 * scaffold and decides whether the bottom bar appears. Every page gets the same controller, so
 * pages move between each other by navigating to the route strings registered here. Path segments
 * in braces are read back as string arguments.
 */
package com.velmelix.article.ui.page.common

import androidx.compose.material.Scaffold
import androidx.compose.material.Snackbar
import androidx.compose.material.SnackbarHost
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import com.google.accompanist.insets.navigationBarsPadding
import com.google.accompanist.insets.statusBarsPadding
import com.velmelix.article.ui.page.about.AboutPage
import com.velmelix.article.ui.page.article.ArticlePage
import com.velmelix.article.ui.page.invite.InvitePage
import com.velmelix.article.ui.page.main.me.MePage
import com.velmelix.article.ui.page.main.util.SmallUtilPage
import com.velmelix.article.ui.page.main.util.UtilPage
import com.velmelix.article.ui.page.main.util.page.AcrosticPage
import com.velmelix.article.ui.page.main.util.page.CoupletPage
import com.velmelix.article.ui.page.manager.JtsManager
import com.velmelix.article.ui.page.search.Search
import com.velmelix.article.ui.page.setting.SettingPage
import com.velmelix.article.ui.page.template.TemplatePage
import com.velmelix.article.ui.page.templateutil.TemplateUtil
import com.velmelix.article.ui.page.templateutil.income.IncomePage
import com.velmelix.article.ui.page.templateutil.visual.VisualPage
import com.velmelix.article.ui.page.voucher.VoucherPage
import com.velmelix.article.ui.page.wxpay.WxPay
import com.velmelix.article.ui.widgets.NavBar
import unnamed.ChatPage

@Composable
fun AppScaffold(navCtrl: NavHostController) {
    // Reading the back stack as state makes this composable recompose on each navigation. The
    // value is null before the host has placed its first destination, so curr is null and the
    // bottom bar stays empty then.
    val back = navCtrl.currentBackStackEntryAsState().value
    val curr = back?.destination
    // Remembered across recompositions, so the snackbar host state used below survives route
    // changes.
    val scaffoldState = rememberScaffoldState()
    Scaffold(
        modifier = Modifier
            .statusBarsPadding()
            .navigationBarsPadding(
                bottom = true,
                start = true,
                end = true,
            ),
        snackbarHost = {
            SnackbarHost(
                hostState = scaffoldState.snackbarHostState
            ) { data ->
                Snackbar(
                    snackbarData = data,
                )
            }
        },
        bottomBar = {
            // The navigation bar is shown only on the main tab routes
            when (curr?.route) {
                "home" -> NavBar(navCtrl)
                "store" -> NavBar(navCtrl)
                "util" -> NavBar(navCtrl)
                "me" -> NavBar(navCtrl)
            }
        }
    ) {
        // The start destination "welcome" is not one of the four bottom bar routes, so the app
        // opens without the bar.
        NavHost(
            navController = navCtrl, startDestination = "welcome"
        ) {
            composable(route = "welcome") { welcomeDestination(navCtrl) }
            composable(route = "home") { homeDestination(navCtrl) }
            composable(route = "store") { storeDestination(navCtrl) }
            composable(route = "util") { UtilPage(navCtrl) }
            composable(route = "me") { MePage(navCtrl) }
            composable(route = "setting") { SettingPage(navCtrl) }
            composable(route = "voucher") { VoucherPage(navCtrl) }
            composable(route = "about") { AboutPage(navCtrl) }
            composable(route = "manager") { JtsManager(navCtrl) }
            composable(route = "template") { TemplatePage(navCtrl) }
            composable(route = "search") { Search(navCtrl) }
            // Each brace segment becomes a string argument, so "article/a/b/c/3" gives content
            // "a", primary "b", sel_name "c" and size "3". A missing argument falls back to an
            // empty string, or to "0" for size.
            composable(route = "article/{content}/{primary}/{sel_name}/{size}") {
                ArticlePage(
                    navCtrl,
                    con = it.arguments?.getString("content") ?: "",
                    primary = it.arguments?.getString("primary") ?: "",
                    selName = it.arguments?.getString("sel_name") ?: "",
                    size = it.arguments?.getString("size") ?: "0"
                )
            }
            composable(route = "templateutil") { TemplateUtil(navCtrl) }
            // make_name is taken from the path and falls back to an empty string, so VisualPage
            // always gets a non-null string.
            composable(route = "visualmake/{make_name}") {
                VisualPage(navCtrl, makeName = it.arguments?.getString("make_name") ?: "")
            }
            composable(route = "income") { IncomePage(navCtrl) }
            // Unlike the other routes' arguments, money is passed on with no default, so WxPay can
            // receive null.
            composable(route = "wxpay/{money}") { WxPay(navCtrl, it.arguments?.getString("money")) }
            composable(route = "couple") { CoupletPage(navCtrl) }
            composable(route = "acrostic") { AcrosticPage(navCtrl) }
            composable(route = "invite") { InvitePage(navCtrl) }
            // small_params arrives as one path segment and falls back to an empty string when it
            // is absent.
            composable(route = "small_util/{small_params}") {
                SmallUtilPage(navCtrl, it.arguments?.getString("small_params") ?: "")
            }
            composable(route = "chat") { ChatPage(navCtrl) }
        }
    }
}
