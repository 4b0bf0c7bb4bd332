/*
 * Extends BmobUser, so these three fields are stored in the user's record next to the login
 * fields.
 */
package com.velmelix.article.data.bean

import cn.bmob.v3.BmobUser

/**
 * The app's user: jtb balance, senior (author) flag, and the time the membership ends (null: none).
 */
class ArticleUserData : BmobUser() {
    var jtb: Float = 0f
    var senior: Boolean = false
    var membership: Long? = null
}
