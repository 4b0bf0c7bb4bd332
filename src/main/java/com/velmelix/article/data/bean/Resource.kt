package com.velmelix.article.data.bean

import cn.bmob.v3.BmobObject
import cn.bmob.v3.datatype.BmobFile

/**
 * The resource pack: a zip whose back/ entries are covers and font/ entries fonts.
 */
data class Resource(val file: BmobFile) : BmobObject()
