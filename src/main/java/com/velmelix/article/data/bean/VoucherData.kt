package com.velmelix.article.data.bean

import cn.bmob.v3.BmobObject

/**
 * A recharge option: its price in yuan, and the jtb and membership days it credits.
 */
data class VoucherData(
    val name: String,
    val money: String,
    val jtb: Float,
    val vipDays: Int,
) : BmobObject()
