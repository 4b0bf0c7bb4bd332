/*
 * Handles a send tap on the chat screen by rejecting empty input, metering how many messages may
 * be sent, and passing accepted text to ChatViewModel as a SendMessage action. Counters live in
 * the shared ChatPageData object, while isOpen, the input and loading states and the list state
 * belong to the caller and are changed here. Members with MemberUtil.vip true spend chatNum or the
 * current user's jtb balance. Other users must first go through AdUtil.playVideo to get a quota.
 * Each send runs on an IO coroutine that clears the input, ends loading and scrolls the list.
 */
package unnamed

import android.content.Context

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import cn.bmob.v3.BmobUser

import com.velmelix.article.data.bean.ArticleUserData
import com.velmelix.article.data.bean.ChatData
import com.velmelix.article.ui.page.caht.ChatPageData
import com.velmelix.article.ui.page.caht.ChatViewAction
import com.velmelix.article.ui.page.caht.ChatViewModel
import com.velmelix.article.utils.AdUtil
import com.velmelix.article.utils.MemberUtil
import com.velmelix.article.utils.showToast

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * isOpen is a Ref, so a change made here is seen by whoever created it and carries over between
 * taps.
 */
class SendClickAction(
    val isOpen: Ref.BooleanRef,
    val navHostController: NavHostController,
    val scope: CoroutineScope,
    val context: Context,
    val inputState: MutableState<String>,
    val loadingState: MutableState<Boolean>,
    val viewModel: ChatViewModel,
    val chatsListState: LazyListState,
    val chats: ArrayList<ChatData>

) : () -> Unit {
    override fun invoke() {
        try {
            if (inputState.value.isEmpty())
                showToast("不能为空")
            else {
                var clickAdTime=false
                if (MemberUtil.vip == true) {
                    if (!isOpen.element) {
                        // The first member send grants 10 uses, but the status check below can
                        // still reset this to 5.
                        ChatPageData.chatNum = 10
                        ChatPageData.chatTime = System.currentTimeMillis()
                        isOpen.element = true

                    }
                    //检测会员状态是否变化
                    if ((MemberUtil.vip == true) != ChatPageData.isVip) {
                        // For example, a user who has just become a member gets chatNum 10 above,
                        // then 5 here, and the decrement below leaves 4.
                        ChatPageData.chatTime = 0
                        ChatPageData.isVip = MemberUtil.vip == true
                        ChatPageData.chatNum = 5
                    }
                    ChatPageData.chatTime = System.currentTimeMillis()
                    loadingState.value = true
                    //校验次数
                    val enable = Ref.BooleanRef()
                    // chatNum is decremented even when only jtb allows the send, so it can drop
                    // below zero, and the remaining-count toast is then skipped by its >= 0 check.
                    if (ChatPageData.chatNum > 0 || BmobUser.getCurrentUser(ArticleUserData::class.java).jtb > 0)
                        ChatPageData.chatNum--
                    else {
                        showToast("检讨币余额不足，请充值")
                        navHostController.navigate("voucher")
                        inputState.value = ""
                        loadingState.value = false
                        // Setting enable to true blocks the launch below. Otherwise enable stays
                        // false and is handed to ChatPayCheck together with loadingState.
                        enable.element = true
                    }
                    if (!enable.element) {
                        scope.launch(Dispatchers.IO) {
                            // The input is read inside the coroutine, before the next line clears
                            // it.
                            viewModel.dispatch(ChatViewAction.SendMessage(inputState.value, ChatPayCheck(enable,loadingState)))
                            inputState.value = ""
                            loadingState.value = false
                            delay(500)
                            // After a 500 ms pause, this scrolls to index chats.size, one past the
                            // last item at that moment.
                            chatsListState.animateScrollToItem(chats.size)
                            launch(Dispatchers.Main) {
                                if (ChatPageData.chatNum >= 0)
                                    showToast("剩余" + ChatPageData.chatNum + "次")
                            }
                        }
                    }
                } else {
                    if (!isOpen.element) {
                        // No message is sent on this path. The third callback grants a quota only
                        // if the second callback ran first and set clickAdTime.
                        AdUtil.playVideo(context,
                            {},
                            { clickAdTime = true },
                            {
                                if (clickAdTime) {
                                    ChatPageData.chatTime = System.currentTimeMillis()
                                    // chatTime was set on the line above, so the difference is
                                    // near zero and isOpen becomes true. chatNum ends at 5
                                    // whichever way the if goes.
                                    isOpen.element = System.currentTimeMillis() - ChatPageData.chatTime < 24 * 60 * 60 * 1000//判断是否一天
                                    if (isOpen.element)
                                        ChatPageData.chatNum = 0
                                    ChatPageData.chatNum = 5
                                }
                            }
                        )
                    } else {
                        //是24小时内
                        if (ChatPageData.chatNum <= 0) {
                            // The quota for non-members is refilled only through the ad branch,
                            // which needs isOpen to be false.
                            showToast("今日无次数了")
                        } else {
                            ChatPageData.chatNum--
                            loadingState.value = true
                            clickAdTime = false
                            scope.launch(Dispatchers.IO) {
                                viewModel.dispatch(ChatViewAction.SendMessage(inputState.value) {})
                                inputState.value = ""
                                loadingState.value = false
                                delay(500)
                                chatsListState.animateScrollToItem(chats.size)
                            }
                            // The toast runs right after launch without waiting for the send, and
                            // it shows the already decremented count, for example 4 when 5 was
                            // left.
                            showToast("还剩余" + ChatPageData.chatNum + "次")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown synchronously in invoke land here. Failures inside the
            // launched coroutines are not caught by this block.
            showToast("请重试")
        }
    }
}
