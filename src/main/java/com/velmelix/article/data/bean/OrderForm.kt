package com.velmelix.article.data.bean

import cn.bmob.v3.BmobObject

/**
 * One import of a store template: the buyer's and the template's objectIds, the template's author
 * and the jtb paid.
 */
data class OrderForm(
    val user: String,
    val template: String,
    val author: String,
    val jtb: Int,
) : BmobObject()
