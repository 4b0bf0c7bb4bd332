/*
 * Pays from the user's jtb balance. The deduction is made locally first and is rolled back if
 * saving to Bmob fails. payEarning collapses pay's three outcomes into a plain ok or fail.
 */
package com.velmelix.article.utils

import cn.bmob.v3.BmobUser
import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.UpdateListener

/**
 * Payments in the app's coin (jtb), taken from the logged-in user's record.
 */
object JtbPay {
    /**
     * Calls insufficient when the balance is below amount; otherwise takes amount off and calls
     * done with the save's error, null when it went through.
     */
    fun pay(amount: Number, done: (BmobException?) -> Unit, insufficient: () -> Unit) {
        // A logged-out user gets a BmobException with code 9024 through done rather than through
        // insufficient.
        if (!BmobUser.isLogin()) return done(BmobException(9024, "请先登录"))
        val user = BmobUtil.user
        // Compared as Float: a balance of 2.5 against an amount of 3 calls insufficient and leaves
        // the balance unchanged.
        if (user.jtb < amount.toFloat()) return insufficient()
        user.jtb -= amount.toFloat()
        user.update(object : UpdateListener() {
            override fun done(e: BmobException?) {
                // The deduction is undone on a failed save, so the local record matches the stored
                // one.
                if (e != null) user.jtb += amount.toFloat()
                done(e)
            }
        })
    }

    /**
     * Missing login, insufficient balance and a failed save all end in fail.
     */
    fun payEarning(amount: Number, ok: () -> Unit, fail: () -> Unit) =
        pay(amount, { if (it == null) ok() else fail() }, fail)
}
