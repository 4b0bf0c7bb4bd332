package com.velmelix.article.data.bean

import cn.bmob.v3.BmobObject
import cn.bmob.v3.datatype.BmobFile

/**
 * A template in the store: its price in jtb, its .alr file, and the objectId of the user who put it
 * there.
 */
data class Template(
    val name: String,
    val jtb: Int,
    val file: BmobFile,
    val author: String = "",
) : BmobObject()
