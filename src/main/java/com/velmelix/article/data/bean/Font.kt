/*
 * Font record stored through Bmob; @Keep protects the class from code shrinking.
 */
package com.velmelix.article.data.bean

import androidx.annotation.Keep
import cn.bmob.v3.BmobObject

@Keep
data class Font(
    val name: String,
    val link: String,
    val vip: Boolean,
) : BmobObject()
