/*
 * Holds app-wide settings in one singleton: fixed payment ids, content and font fields that can be
 * changed at run time, and a server host override that url() applies to addresses.
 */
package com.velmelix.article.common

import com.velmelix.article.data.bean.VoucherData

object App {

    val appid = "YOUR_WECHAT_APP_ID"

    val mchid = "YOUR_MCH_ID"

    val con = ""

    var video = "https://baidu.com" //参考视频

    var fontVersion = 0 //版本号

    var voucherData = arrayListOf<VoucherData>() //兑换券信息

    var shareText = "" //推广文字

    var helpText = "" //使用帮助文字

    var qunKey = "YOUR_QQ_GROUP_KEY" //qq群key

    var fontUrl = ""

    var adC = ""

    // 服务器地址设置：为空时用代码写的地址；否则（如 http://localhost:8080）各地址的协议和主机换成它
    var host = ""

    fun url(address: String) =
        if (host.isEmpty()) address else address.replaceFirst(Regex("^https?://[^/]+"), host.trimEnd('/'))

}
