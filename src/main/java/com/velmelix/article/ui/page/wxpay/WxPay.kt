/*
 * Finds a recharge option by its amount, checks it and the login, then hands the payment to WeChat
 * Pay. The amount from the route must equal an option's money in App.voucherData exactly as
 * stored. The payment callback is the only place where jtb and membership change, after which the
 * user record is saved and the page closes.
 */
package com.velmelix.article.ui.page.wxpay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import cn.bmob.v3.BmobUser
import com.velmelix.article.common.App
import com.velmelix.article.theme.ArticleTheme
import com.velmelix.article.ui.widgets.LayoutContainer
import com.velmelix.article.ui.widgets.SecondTitleBar
import com.velmelix.article.utils.BmobUtil
import com.velmelix.article.utils.showToast
import wechat.WeChatPay

/**
 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
 */
private const val DAY = 24 * 60 * 60 * 1000L

/**
 * Pays the option of this amount through WeChat Pay; only a completed payment credits its jtb and
 * membership days to the user.
 */
@Composable
fun WxPay(navCtrl: NavHostController, money: String?) {
    // This is null when money is null or matches no cached option. That null shows the
    // missing-option text and turns the button into a toast.
    val option = App.voucherData.firstOrNull { it.money == money }
    LayoutContainer {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            SecondTitleBar("微信支付")
            Text(option?.let { "${it.name}：￥${it.money}" } ?: "没有这个充值选项", color = ArticleTheme.colors.textPrimary)
            Button(onClick = {
                when {
                    // The option is checked before the login, so a bad amount is reported even to
                    // a logged-out user.
                    option == null -> showToast("没有这个充值选项")
                    !BmobUser.isLogin() -> showToast("请先登录")
                    else -> WeChatPay.pay(App.appid, App.mchid, option.money) { paid ->
                        if (!paid) return@pay showToast("支付未完成")
                        val user = BmobUtil.user
                        user.jtb += option.jtb
                        if (option.vipDays > 0)
                            // Days are added to whichever is later, the current end or now. An
                            // active membership is extended, e.g. 3 days left plus a 30-day option
                            // gives 33 days. A lapsed or missing one restarts from now.
                            user.membership = maxOf(user.membership ?: 0L, System.currentTimeMillis()) + option.vipDays * DAY
                        user.update()
                        showToast("充值成功")
                        navCtrl.popBackStack()
                    }
                }
            }, Modifier.fillMaxWidth()) { Text("立即支付") }
        }
    }
}
