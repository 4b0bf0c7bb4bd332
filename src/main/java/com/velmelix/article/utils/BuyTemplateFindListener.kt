/*
 * Handles the result of an order-form query for one template by asking the user to confirm,
 * charging through JtbPay, and then downloading the template file. The close callback is called at
 * once on a successful query, and again on cancel, on a query error and on each payment failure.
 * load runs only after the user confirms. A successful payment hands close, jtb, the template and
 * navCtrl on to TemplateDownloadListener, which finishes the import.
 */
package com.velmelix.article.utils

import android.content.Context
import androidx.navigation.NavHostController
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import com.lxj.xpopup.XPopup
import com.velmelix.article.common.AppPath
import com.velmelix.article.data.bean.OrderForm
import com.velmelix.article.data.bean.Template
import com.velmelix.article.ui.page.main.home.HomePageData
import com.velmelix.article.ui.page.setting.SettingPageData
import java.io.File

class BuyTemplateFindListener(
    private val close: () -> Unit,
    private val template: Template,
    private val ctx: Context,
    private val load: () -> Unit,
    private val navCtrl: NavHostController
) : FindListener<OrderForm>() {

    override fun done(t: MutableList<OrderForm>?, err: BmobException?) {
        if (err == null) {
            close()
            // Only charge when no existing order form was found for this template
            val jtb = if (t != null && t.isEmpty()) template.jtb else 0
            XPopup.Builder(ctx).isDarkTheme(SettingPageData.isDark).asConfirm(
                "温馨提示",
                if (BmobUtil.user.senior && jtb != 0) "需要花费${template.jtb}检讨币，确定购买并导入此模板吗" else "您确定导入此模板吗",
                {
                    load()
                    // jtb is passed even when it is 0. A null argument to the first lambda leads
                    // to the download, and the trailing lambda handles an insufficient balance.
                    JtbPay.pay(jtb, {
                        if (it == null) {
                            // The import count and timestamp are updated before the download has
                            // finished.
                            HomePageData.imp++
                            HomePageData.lastImp = System.currentTimeMillis()
                            template.file.download(
                                File(AppPath.TEMPLATE, "${template.name}.alr"),
                                TemplateDownloadListener(close, ctx, jtb, template, navCtrl)
                            )
                        } else {
                            showToast("购买失败，请联系客服重新登录")
                            close()
                        }
                    }) {
                        showToast("余额不足")
                        close()
                        // After closing, the user is sent to the "voucher" route to add balance.
                        navCtrl.navigate("voucher")
                    }

                }
            ) {
                close()
            }.show()
        } else {
            showToast("导入失败")
            close()
        }
    }
}
