package com.velmelix.article.ui.page.common

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.velmelix.article.ui.page.main.me.MePage
import com.velmelix.article.ui.page.main.util.UtilPage

// HomeEntry's tab pages: the same pages as AppScaffold's tabs. HomeRoute and MeRoute get a
// controller of their own, since HomeEntry hands them none.

@Composable
fun HomeRoute() = homeDestination(rememberNavController())

@Composable
fun StoreRoute(navCtrl: NavHostController) = storeDestination(navCtrl)

@Composable
fun UtilRoute(navCtrl: NavHostController) = UtilPage(navCtrl)

@Composable
fun MeRoute() = MePage(rememberNavController())
