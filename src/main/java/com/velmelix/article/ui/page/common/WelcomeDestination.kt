package com.velmelix.article.ui.page.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavHostController
import com.velmelix.article.ui.page.main.home.HomePageData
import com.velmelix.article.ui.widgets.AgreementDialog
import com.velmelix.article.ui.widgets.LayoutContainer

/**
 * The start route: the user agreement until it has been agreed to, then home (once, though
 * agreeing recomposes this route while it leaves).
 */
@Composable
fun welcomeDestination(navCtrl: NavHostController) {
    val goHome = {
        if (navCtrl.currentDestination?.route == RouteName.WELCOME)
            navCtrl.navigate(RouteName.HOME) { popUpTo(RouteName.WELCOME) { inclusive = true } }
    }
    LayoutContainer {
        if (HomePageData.once) AgreementDialog(goHome) else LaunchedEffect(Unit) { goHome() }
    }
}
