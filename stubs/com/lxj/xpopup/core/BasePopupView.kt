// Stand-in for XPopup's BasePopupView (see com.lxj.xpopup.XPopup).
package com.lxj.xpopup.core

import android.app.Dialog

open class BasePopupView(private val dialog: Dialog) {
    fun show() = apply { dialog.show() }

    fun dismiss() = dialog.dismiss()
}
