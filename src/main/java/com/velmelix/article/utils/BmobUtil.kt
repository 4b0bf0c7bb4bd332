/*
 * Gives the current Bmob user typed as ArticleUserData, looked up afresh on every read.
 */
package com.velmelix.article.utils

import cn.bmob.v3.BmobUser
import com.velmelix.article.data.bean.ArticleUserData

object BmobUtil {
    /** The logged-in user's record. */
    val user: ArticleUserData get() = BmobUser.getCurrentUser(ArticleUserData::class.java)
}
