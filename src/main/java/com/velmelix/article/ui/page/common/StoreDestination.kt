/*
 * Lists store templates from Bmob in pages and lets a logged-in user import one. findTemplates
 * wraps Bmob's callback query in a suspending call, StoreViewModel pages it through simplePager,
 * and the destination draws the loaded items. Each row's import button checks login, then queries
 * the user's OrderForm for that template. Charging and downloading are left to
 * BuyTemplateFindListener, which is given callbacks that close and reopen the row's loading
 * dialog.
 */
package com.velmelix.article.ui.page.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.ViewModel
import androidx.navigation.NavHostController
import cn.bmob.v3.BmobQuery
import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import com.velmelix.article.common.paging.AppPagingConfig
import com.velmelix.article.common.paging.collectAsPagedItems
import com.velmelix.article.common.paging.simplePager
import com.velmelix.article.data.bean.OrderForm
import com.velmelix.article.data.bean.Template
import com.velmelix.article.theme.ArticleTheme
import com.velmelix.article.ui.widgets.LayoutContainer
import com.velmelix.article.ui.widgets.LoadingDialog
import com.velmelix.article.ui.widgets.SecondTitleBar
import com.velmelix.article.utils.BmobUtil
import com.velmelix.article.utils.BuyTemplateFindListener
import com.velmelix.article.utils.showToast
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/** The store's templates, skip..skip+limit, from Bmob. */
suspend fun findTemplates(skip: Int = 0, limit: Int = Int.MAX_VALUE): List<Template> = suspendCancellableCoroutine { cont ->
    BmobQuery<Template>().setSkip(skip).setLimit(limit).findObjects(object : FindListener<Template>() {
        override fun done(t: MutableList<Template>?, err: BmobException?) {
            // A Bmob error resumes the caller with that exception, and a null list becomes empty.
            // Nothing here cancels the Bmob query itself; a resume after the coroutine is
            // cancelled is ignored by the continuation.
            if (err == null) cont.resume(t.orEmpty()) else cont.resumeWithException(err)
        }
    })
}

class StoreViewModel @Inject constructor() : ViewModel() {
    private val config = AppPagingConfig()
    /**
     * Page numbers map to skip = page × pageSize, so with the default of 20, page 2 skips 40 and
     * takes 20.
     */
    val templates = simplePager(config) { page -> findTemplates(page * config.pageSize, config.pageSize) }
}

/**
 * The template store: pages of templates, each with its price and an import button.
 */
@Composable
fun storeDestination(navCtrl: NavHostController, viewModel: StoreViewModel = hiltViewModel()) {
    // Each entry into this destination builds a fresh presenter for the view model's flow.
    val paged = viewModel.templates.collectAsPagedItems()
    LayoutContainer {
        Column(Modifier.fillMaxSize()) {
            SecondTitleBar("模板商店")
            Text(
                "搜索模板",
                Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .background(ArticleTheme.colors.white, RoundedCornerShape(100))
                    .clickable { navCtrl.navigate(RouteName.SEARCH) }
                    .padding(12.dp),
                color = ArticleTheme.colors.tGray
            )
            LazyColumn {
                // The count follows the loaded items only. Reading through paged[index] is what
                // lets Paging fetch the next page as the list nears its end, and a null item draws
                // nothing.
                items(paged.items.value.size) { index ->
                    TemplateRow(paged[index] ?: return@items, navCtrl)
                }
            }
        }
    }
}

/**
 * A store template; importing looks up the user's order for it and hands the answer to
 * BuyTemplateFindListener, which charges and downloads it.
 */
@Composable
fun TemplateRow(template: Template, navCtrl: NavHostController) {
    // Taken during composition for the listener, which cannot read composition locals.
    val ctx = LocalContext.current
    val loading = remember { mutableStateOf(false) }
    // Each row has its own dialog flag, so only the row being imported shows loading.
    LoadingDialog(loading.value)
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .background(ArticleTheme.colors.white, RoundedCornerShape(12.dp))
            .padding(start = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(template.name, Modifier.weight(1f), color = ArticleTheme.colors.textPrimary)
        // A price of 0 reads as free; other prices show with the coin name.
        Text(if (template.jtb == 0) "免费" else "${template.jtb}检讨币", color = ArticleTheme.colors.tGray)
        TextButton(onClick = {
            if (!BmobUser.isLogin()) {
                // When the user is not logged in, they are sent to the ME route and no query
                // starts.
                showToast("请先登录")
                navCtrl.navigate(RouteName.ME)
                return@TextButton
            }
            loading.value = true
            val close = { loading.value = false }
            BmobQuery<OrderForm>()
                .addWhereEqualTo("user", BmobUtil.user.objectId)
                .addWhereEqualTo("template", template.name)
                .findObjects(BuyTemplateFindListener(close, template, ctx, { loading.value = true }, navCtrl))
        }) { Text("导入") }
    }
}
