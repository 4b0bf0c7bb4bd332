/*
 * Shows the recharge options and lets the user pick one to pay for. It draws the cached
 * App.voucherData at once, then asks Bmob for a fresh list. When that query succeeds, it updates
 * both the shared cache and this page's state. WxPay looks up the chosen amount in
 * App.voucherData, so it sees the same list the user tapped.
 */
package com.velmelix.article.ui.page.voucher

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import com.velmelix.article.common.App
import com.velmelix.article.data.bean.VoucherData
import com.velmelix.article.ui.page.main.util.LinkItem
import com.velmelix.article.ui.widgets.LayoutContainer
import com.velmelix.article.ui.widgets.SecondTitleBar
import com.velmelix.article.utils.showToast

/**
 * The recharge options (App.voucherData, loaded from Bmob), each opening wxpay/{money}.
 */
@Composable
fun VoucherPage(navCtrl: NavHostController) {
    // toList() takes a snapshot of the cache. The remembered state keeps that snapshot across
    // recompositions until the query answers.
    val options = remember { mutableStateOf(App.voucherData.toList()) }
    LaunchedEffect(Unit) {
        BmobQuery<VoucherData>().findObjects(object : FindListener<VoucherData>() {
            override fun done(t: MutableList<VoucherData>?, err: BmobException?) {
                // On an error the cached list stays on screen and only the toast reports it. A
                // null result with no error becomes an empty list, which shows the no-options
                // text.
                if (err != null) return showToast("充值选项加载失败")
                App.voucherData = ArrayList(t.orEmpty())
                options.value = App.voucherData.toList()
            }
        })
    }
    LayoutContainer {
        Column {
            SecondTitleBar("充值")
            if (options.value.isEmpty()) Text("暂无充值选项", Modifier.padding(16.dp))
            options.value.forEach {
                // The option's money is the route argument, e.g. money "6" opens wxpay/6, and
                // WxPay matches on that exact string.
                LinkItem("${it.name}  ￥${it.money}", navCtrl, "wxpay/${it.money}")
            }
        }
    }
}
