package com.velmelix.article.data.bean

import cn.bmob.v3.BmobObject

/**
 * The app's texts kept in the cloud, under App's names: the help text, the share text, the QQ
 * group and the reference video.
 */
data class AppConfig(
    val helpText: String,
    val shareText: String,
    val qunKey: String,
    val video: String,
) : BmobObject()
