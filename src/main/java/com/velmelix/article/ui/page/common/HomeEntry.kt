/*
 * Wraps the app in ArticleTheme and hosts a navigation graph of four destinations keyed by
 * RouteName constants, opening on the UTIL page.
 */
package com.velmelix.article.ui.page.common

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.velmelix.article.theme.ArticleTheme

@Composable
fun HomeEntry() {
    ArticleTheme {
        // Remembered across recompositions; only StoreRoute and UtilRoute receive it here.
        val nav = rememberNavController()

        NavHost(navController = nav, startDestination = RouteName.UTIL) {
            composable(RouteName.HOME) { HomeRoute() }
            composable(RouteName.STORE) { StoreRoute(nav) }
            composable(RouteName.UTIL) { UtilRoute(nav) }
            composable(RouteName.ME) { MeRoute() }
        }
    }
}
