// Stand-in for WeChat Pay, which is not rebuilt: no payment completes, so it answers unpaid, unless a
// test's own call sets paid.
package wechat

object WeChatPay {
    var paid = false

    fun pay(appId: String, mchId: String, money: String, result: (Boolean) -> Unit) = result(paid)
}
