/*
 * Draws the bottom bar for Home, Store, Util and Me. It marks the tab whose routeName equals the
 * route of the current back stack entry. That route is read as state, so the bar recomposes
 * whenever navigation changes the top entry. A tap on the already selected tab does nothing.
 */
package com.velmelix.article.ui.widgets

import androidx.compose.foundation.layout.size
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.velmelix.article.theme.ArticleTheme
import com.velmelix.article.ui.page.common.NavRoute
import com.velmelix.article.ui.page.common.RouteName

/**
 * The bottom bar over the four tabs; the current route is marked.
 */
@Composable
fun NavBar(navCtrl: NavHostController) {
    // This is null before the graph has an entry, and then no tab is selected.
    val route = navCtrl.currentBackStackEntryAsState().value?.destination?.route
    BottomNavigation(backgroundColor = ArticleTheme.colors.white) {
        listOf(NavRoute.Home, NavRoute.Store, NavRoute.Util, NavRoute.Me).forEach { item ->
            BottomNavigationItem(
                selected = route == item.routeName,
                onClick = {
                    if (route != item.routeName) navCtrl.navigate(item.routeName) {
                        // Popping up to HOME, which is kept, before pushing stops tabs from piling
                        // up: Home → Store → Me leaves Home, Me. launchSingleTop reuses a route
                        // that is already on top instead of adding a copy.
                        popUpTo(RouteName.HOME)
                        launchSingleTop = true
                    }
                },
                icon = { Icon(painterResource(item.icon), null, Modifier.size(24.dp)) },
                label = { Text(item.string) },
                selectedContentColor = ArticleTheme.colors.primary,
                unselectedContentColor = ArticleTheme.colors.tGray
            )
        }
    }
}
