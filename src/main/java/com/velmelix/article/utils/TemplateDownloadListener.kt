/*
 * Bmob download callback for a store template. On success it saves an OrderForm with the user's
 * objectId, the template's name and author and the jtb paid, then toasts success. On failure it
 * only toasts. close runs in both cases, so the loading dialog always goes away.
 */
package com.velmelix.article.utils

import android.content.Context
import androidx.navigation.NavHostController
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.DownloadFileListener
import com.velmelix.article.data.bean.OrderForm
import com.velmelix.article.data.bean.Template

/**
 * After a store template's file is downloaded: records the order (jtb is what was paid), toasts and
 * closes the loading dialog.
 */
class TemplateDownloadListener(
    private val close: () -> Unit,
    private val ctx: Context,
    private val jtb: Int,
    private val template: Template,
    private val navCtrl: NavHostController
) : DownloadFileListener() {
    override fun done(savePath: String?, e: BmobException?) {
        if (e == null) {
            OrderForm(BmobUtil.user.objectId.orEmpty(), template.name, template.author, jtb).save()
            showToast("导入成功")
        } else {
            showToast("导入失败")
        }
        close()
    }
}
