/*
 * Tells whether the logged-in user's membership end time still lies in the future.
 */
package com.velmelix.article.utils

import cn.bmob.v3.BmobUser

object MemberUtil {
    /** null when logged out; true while the user's membership has not ended. */
    val vip: Boolean?
        get() = if (!BmobUser.isLogin()) null
        else (BmobUtil.user.membership ?: 0L) > System.currentTimeMillis()
}
