/*
 * Renders one FastCard per quick-prompt string and, on each tap, decides whether that prompt may
 * be sent, using membership, the shared ChatPageData counters and the day-open flag isOpen.
 * Members get their uses refilled on the first open, and they can keep sending past zero uses only
 * while their jtb balance is above zero; those sends go through chatPageSend. Non-members must
 * first unlock the day with a rewarded video, then send through chatPageSendPlain until chatNum
 * reaches zero. Each send runs on Dispatchers.IO in the given scope, and loadState is raised
 * before the launch.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import cn.bmob.v3.BmobUser
import com.velmelix.article.data.bean.ArticleUserData
import com.velmelix.article.data.bean.ChatData
import com.velmelix.article.ui.page.caht.ChatPageData
import com.velmelix.article.ui.page.caht.ChatViewModel
import com.velmelix.article.utils.AdUtil
import com.velmelix.article.utils.MemberUtil
import com.velmelix.article.utils.showToast
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Item content for the LazyRow of quick prompts in fastCards; each tap spends one use of
 * ChatPageData.chatNum before a request is sent.
 */
internal class ChatPageLazyRowContent(
    private val fastCards: ArrayList<String>,
    private val isOpen: Ref.BooleanRef,
    private val navHostController: NavHostController,
    private val scope: CoroutineScope,
    private val ctx: Context,
    private val loadState: MutableState<Boolean>,
    private val viewModel: ChatViewModel,
    private val chatsListState: LazyListState,
    private val chats: ArrayList<ChatData>,
    private val inputText: MutableState<String>
) : Function1<LazyListScope, Unit> {
    override fun invoke(lazyListScope: LazyListScope) {
        // No key is given, so items are identified by their position in fastCards.
        lazyListScope.items(
            count = fastCards.size,
            key = null,
            contentType = { null }
        ) {
            val item = fastCards[it]
            FastCard(
                content = item,
                onclick = {
                    try {
                        // This flag is new on every tap, so reward state never carries over from
                        // an earlier tap, and it is shared with the video callbacks below.
                        val rewarded = Ref.BooleanRef()
                        if (MemberUtil.vip == true) {
                            // The first member tap while isOpen is false grants 10 uses and marks
                            // the day open.
                            if (!isOpen.element) {
                                ChatPageData.chatNum = 10
                                ChatPageData.chatTime = System.currentTimeMillis()
                                isOpen.element = true
                            }
                            // Because vip is true in this branch, this fires only when the saved
                            // isVip is false, and it overrides any grant with 5 uses. For example,
                            // a first tap with isVip false ends at 5, then 4 after the decrement
                            // below.
                            if ((MemberUtil.vip == true) != ChatPageData.isVip) {
                                ChatPageData.chatTime = 0L
                                ChatPageData.isVip = MemberUtil.vip == true
                                ChatPageData.chatNum = 5
                            }
                            ChatPageData.chatTime = System.currentTimeMillis()
                            setLoadState(loadState, true)
                            val broke = Ref.BooleanRef()
                            // A tap is blocked only when both the uses and the jtb balance are
                            // used up. With chatNum at 0 but a positive balance, the tap still
                            // sends and chatNum drops to -1. A null current user throws here and
                            // is handled by the catch.
                            if (ChatPageData.chatNum <= 0 &&
                                BmobUser.getCurrentUser(ArticleUserData::class.java).jtb <= 0.0f
                            ) {
                                showToast("检讨币余额不足，请充值")
                                navHostController.navigate("voucher")
                                // Load state is lowered here because no send was launched that
                                // would lower it.
                                setLoadState(loadState, false)
                            } else {
                                ChatPageData.chatNum -= 1
                                if (!broke.element) {
                                    scope.launch(Dispatchers.IO) {
                                        chatPageSend(this, viewModel, item, chatsListState, chats, broke, loadState, inputText)
                                    }
                                }
                            }
                        } else if (!isOpen.element) {
                            // Non-members whose day is not open must watch a rewarded video; the
                            // callbacks handle dismissal, reward and failure.
                            AdUtil.playVideo(ctx, ChatPageNoop, ChatPageSetReward(rewarded),
                                ChatPageApplyReward(rewarded, isOpen))
                        } else if (ChatPageData.chatNum <= 0) {
                            showToast("今日无次数了")
                        } else {
                            // Non-members reach this branch only after the day is open and while
                            // at least one use remains.
                            ChatPageData.chatNum -= 1
                            setLoadState(loadState, true)
                            rewarded.element = false
                            scope.launch(Dispatchers.IO) {
                                chatPageSendPlain(viewModel, item, chatsListState, chats, loadState)
                            }
                            // The count is read after the decrement, so 3 uses shows 2, and the
                            // toast appears while the request is still running.
                            showToast("还剩余" + ChatPageData.chatNum + "次")
                        }
                    } catch (e: Exception) {
                        // Any exception from the tap logic ends in a retry toast rather than
                        // escaping the click handler.
                        showToast("请重试")
                    }
                })
        }
    }
}
