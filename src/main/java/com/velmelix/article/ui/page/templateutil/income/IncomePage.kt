package com.velmelix.article.ui.page.templateutil.income

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import com.velmelix.article.data.bean.OrderForm
import com.velmelix.article.theme.ArticleTheme
import com.velmelix.article.ui.widgets.LayoutContainer
import com.velmelix.article.ui.widgets.SecondTitleBar
import com.velmelix.article.utils.BmobUtil
import com.velmelix.article.utils.showToast

/**
 * What the user's store templates have earned: their orders and the total jtb.
 */
@Composable
fun IncomePage(navCtrl: NavHostController) {
    val orders = remember { mutableStateOf(emptyList<OrderForm>()) }
    LaunchedEffect(Unit) {
        if (!BmobUser.isLogin()) return@LaunchedEffect showToast("请先登录")
        BmobQuery<OrderForm>().addWhereEqualTo("author", BmobUtil.user.objectId).findObjects(object : FindListener<OrderForm>() {
            override fun done(t: MutableList<OrderForm>?, err: BmobException?) {
                if (err == null) orders.value = t.orEmpty() else showToast("收益加载失败")
            }
        })
    }
    LayoutContainer {
        Column {
            SecondTitleBar("模板收益")
            Text("总收益：${orders.value.sumOf { it.jtb }}检讨币", Modifier.padding(16.dp), color = ArticleTheme.colors.textPrimary)
            orders.value.forEach {
                Text("${it.template}  +${it.jtb}", Modifier.padding(horizontal = 16.dp, vertical = 4.dp), color = ArticleTheme.colors.textPrimary)
            }
        }
    }
}
