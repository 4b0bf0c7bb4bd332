// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a confirm popup shown as a real
// android.app.AlertDialog whose buttons call the listeners.
package com.lxj.xpopup

import android.app.AlertDialog
import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

class XPopup {
    class Builder(private val context: Context) {
        private var dark = false

        fun isDarkTheme(dark: Boolean) = apply { this.dark = dark }

        fun asConfirm(title: CharSequence, content: CharSequence, confirm: OnConfirmListener?, cancel: OnCancelListener? = null) =
            asConfirm(title, content, "取消", "确定", confirm, cancel, false)

        fun asConfirm(
            title: CharSequence, content: CharSequence, cancelText: CharSequence, confirmText: CharSequence,
            confirm: OnConfirmListener?, cancel: OnCancelListener?, isHideCancel: Boolean,
        ): BasePopupView {
            val theme = if (dark) android.R.style.Theme_DeviceDefault_Dialog_Alert
            else android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
            val builder = AlertDialog.Builder(context, theme).setTitle(title).setMessage(content)
                .setPositiveButton(confirmText) { _, _ -> confirm?.onConfirm() }
            if (!isHideCancel) builder.setNegativeButton(cancelText) { _, _ -> cancel?.onCancel() }
            // The popup is a platform AlertDialog here, not XPopup's own drawn view, so its look
            // and layout follow the system dialog theme.
            return BasePopupView(builder.create())
        }
    }
}
