/*
 * Banner record stored through Bmob: an image file plus nullable qq, qun, link and dia strings.
 */
package com.velmelix.article.data.bean

import cn.bmob.v3.BmobObject
import cn.bmob.v3.datatype.BmobFile

data class Banner(
    val qq: String?,
    val qun: String?,
    val link: String?,
    val dia: String?,
    val img: BmobFile,//图片
) : BmobObject()
