/*
 * Builds the AI chat screen: a scrollable message list above a bottom bar of quick-prompt cards, a
 * clear button, a text field and a send button. ChatPage reads the message list and the cards from
 * ChatViewModel's viewStates and keeps the typed text and a loading flag in local Compose state.
 * It passes the list and one shared LazyListState to Body, which draws each entry with ChatItem.
 * Sending appends the user's message to that same list, runs the view model's useChat in a
 * coroutine, and scrolls the shared state to the newest item. Quick cards and sending are both
 * gated by ChatPageData.chatTime and XPopUtil.showOpenConfirm.
 */
package unnamed

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.rememberScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import cn.egg404.template.R
import com.lxj.xpopup.XPopup
import com.velmelix.article.MyApp
import com.velmelix.article.data.bean.ChatData
import com.velmelix.article.theme.ArticleTheme
import com.velmelix.article.ui.page.caht.ChatPageData
import com.velmelix.article.ui.page.caht.ChatViewModel
import com.velmelix.article.ui.widgets.LayoutContainer
import com.velmelix.article.ui.widgets.LoadingDialog
import com.velmelix.article.ui.widgets.SecondTitleBar
import kotlinx.coroutines.launch

@Composable
fun ChatPage(navHostController: NavHostController,
             viewModel: ChatViewModel = hiltViewModel(),) {
  // The same list object is drawn by Body and appended to by the send button, so a sent message
  // appears locally before useChat returns.
  val chats = viewModel.viewStates.chats
  var chatTabs= remember { mutableStateListOf<String>() }
  val scaffoldState = rememberScaffoldState()
  var inputText by remember { mutableStateOf("") }
  var loadState by remember { mutableStateOf(false) }
  val fastCards=viewModel.viewStates.fastCards
  val listState = rememberLazyListState()
  val context = LocalContext.current
  // Shown once each time the page is composed, until the confirm button sets isOnceChat; the close
  // button's listener is empty and leaves the flag false.
  if (!ChatPageData.isOnceChat) remember {
    XPopup.Builder(context)
        .asConfirm("温馨提示", "此功能需要较高成本，普通用户使用需要观看一次广告，且每日只能使用五次，会员每日可免广告使用十次，之后每次使用一个检讨币，您可开通会员免去广告，感谢您的理解", "关闭", "我知道了", { ChatPageData.isOnceChat = true }, {}, false).show()
  }
  val scope= rememberCoroutineScope()
  // LoadingDialog follows loadState, which is true only while the send coroutine is inside
  // useChat.
  LoadingDialog(loadState)
  Scaffold(
      scaffoldState = scaffoldState,
      bottomBar = {
          Column(Modifier.fillMaxWidth()) {
              // true while less than a day has passed since chatTime
              val isOpen=System.currentTimeMillis()-ChatPageData.chatTime<1000*60*60*24
              LazyRow(
                  modifier = Modifier.background(ArticleTheme.colors.white)
                      .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp),
                  horizontalArrangement = Arrangement.spacedBy(8.dp)
              ) {
                  // Cards are keyed by name, so every name in fastCards must be unique; LazyRow
                  // throws when two items share a key.
                  items(fastCards,key = {
                      it.name
                  }){
                      // A VIP card is drawn only for VIP users, and return@items makes sure no VIP
                      // card ever falls through to the plain card below.
                      if(it.isVip){
                          if(viewModel.isUserVip()) FastCard(it.name) {
                              // isOpen is worked out when the bar is composed, not on click. For
                              // example, a chatTime 23 hours ago gives isOpen true and skips the
                              // confirm. At 25 hours, showOpenConfirm runs, and a false result
                              // abandons the tap. Short-circuiting means showOpenConfirm is never
                              // called while isOpen is true.
                              if (isOpen.not() && !XPopUtil.showOpenConfirm(context){
                                      MyApp.vipDialog(navHostController, context)
                                  }) {
                                  return@FastCard
                              }
                              // Tapping a card only fills the text field with its content; the
                              // user still has to press send.
                              inputText=it.content
                          }
                          return@items
                      }
                      FastCard(it.name) {
                          if (isOpen.not() && !XPopUtil.showOpenConfirm(context){
                                  MyApp.vipDialog(navHostController, context)
                              }) {
                              return@FastCard
                          }
                          inputText=it.content
                      }
                  }
              }
              Row(
                  Modifier
                      .fillMaxWidth()
                      .background(ArticleTheme.colors.white)
                      .padding(horizontal = 12.dp, vertical = 12.dp),
                  verticalAlignment = Alignment.CenterVertically
              ) {
                  Icon(
                      painter = painterResource(id = R.mipmap.rubbish),
                      contentDescription = null,
                      modifier = Modifier
                          .size(30.dp)
                          .clickable {
                              // clearAiChat runs in the page's composition scope, so leaving the
                              // page cancels it.
                              scope.launch {
                                  viewModel.clearAiChat()
                              }
                          },
                      tint = ArticleTheme.colors.primary
                  )
                  val primary = ArticleTheme.colors.primary
                  // weight(1f) gives the field all the row width the two 30 dp and 25 dp icons
                  // leave free.
                  OutlinedTextField(
                      value = inputText,
                      onValueChange = {
                          inputText = it
                      },
                      placeholder = ChatInputPlaceholder,
                      modifier = Modifier
                          .clip(RoundedCornerShape(100))
                          .padding(horizontal = 16.dp)
                          .weight(1f),
                      shape = RoundedCornerShape(100),
                      colors = TextFieldDefaults.outlinedTextFieldColors(
                          backgroundColor = ArticleTheme.colors.bGray.copy(alpha = 0.2f),
                          focusedBorderColor = primary,
                          unfocusedBorderColor = ArticleTheme.colors.white
                      )
                  )
                  Icon(
                      painter = painterResource(id = R.mipmap.send),
                      contentDescription = null,
                      modifier = Modifier
                          .size(25.dp)
                          .clickable {
                              // This is the same time and confirm gate as the quick cards; a
                              // refused confirm sends nothing and keeps the typed text.
                              if (isOpen.not() && !XPopUtil.showOpenConfirm(context) {
                                      MyApp.vipDialog(navHostController, context)
                                  }) {
                                  return@clickable
                              }
                              // Blank or whitespace-only input is dropped before anything is added
                              // to the list.
                              if (inputText.isBlank()) return@clickable
                              // The true flag is read back as item.user in Body and becomes
                              // ChatItem's isMe, so this bubble is right-aligned.
                              chats.add(ChatData(inputText, true))
                              // The view model's limit value is captured before the call so a
                              // change caused by useChat can be detected afterwards.
                              val old=ChatViewModel.limit?.limit
                              // The text is copied because inputText is cleared below, before the
                              // launched coroutine is sure to have read it.
                              val message = inputText
                              scope.launch {
                                  loadState = true
                                  viewModel.useChat(message)
                                  loadState = false
                                  // An interstitial ad is shown only when useChat changed the
                                  // limit value. If limit is null both before and after, the
                                  // values match and no ad is shown.
                                  if(ChatViewModel.limit?.limit!=old){
                                      scope.launch {
                                          MobAdUtil.showInterstitialAd(){}
                                      }
                                  }
                              }
                              // The field is cleared right away, while the request is still
                              // running.
                              inputText = ""
                              // The cast requires the composition's context to be an Activity; any
                              // other context throws ClassCastException here.
                              XXPermissionUtils.hideInput(context as Activity)
                              scope.launch {
                                  // chats already holds the new message, so size - 1 is at least 0
                                  // and points at the last item when the coroutine runs.
                                  listState.animateScrollToItem(chats.size - 1)
                              }
                          },
                      tint = ArticleTheme.colors.primary
                  )
              }
          }
      }
  ) {
      // The Scaffold's content padding is ignored here; Body reserves space at the bottom with its
      // own fixed padding instead.
      Body(chats,listState)
  }
}

/**
 * Draws a tappable pill chip. clip comes before background so the grey fill takes the fully
 * rounded 100 percent shape. clickable comes before padding, so the 8 dp padding is also part of
 * the tap area.
 */
@Composable
fun FastCard(content:String,onclick:()->Unit){
    Row(
        Modifier
            .clip(RoundedCornerShape(100))
            .background(ArticleTheme.colors.bGray.copy(alpha = 0.4f))
            .wrapContentSize()
            .clickable(onClick = onclick)
            .padding(8.dp),
        verticalAlignment = Alignment.Top) {
        Text(text = content,fontSize = 14.sp)
    }
}

/**
 * Lists chatTabs as bordered ChatTab rows and overlays a 60 dp circular plus badge in the
 * bottom-end corner of the same Box; scaffoldState is not read in this body.
 */
@Composable
fun DrawerContent(
    scaffoldState: ScaffoldState,
    chatTabs: SnapshotStateList<String>
) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        LazyColumn(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            items(chatTabs) {
                ChatTab(it)
            }
        }
        Row(
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.BottomEnd)
                .clip(RoundedCornerShape(100))
                .background(ArticleTheme.colors.primary)
                .size(60.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Icon(painter = painterResource(id = R.mipmap.plus),
                contentDescription = null,
                modifier = Modifier.size(30.dp), tint = ArticleTheme.colors.white)
        }
    }
}

/**
 * Draws one message bubble at 70 percent of the row width. When isMe is true, the bubble sits at
 * the end, uses the primary colour with white text and keeps a 6 dp gap on the end side. Otherwise
 * it sits at the start, is white with black text, and the gap is on the start side.
 */
@Composable
internal fun ChatItem(isMe:Boolean,content:String){
    Row(
        Modifier.fillMaxWidth(),
        if (isMe) Arrangement.End else Arrangement.Start,
        Alignment.Top) {
        Row(verticalAlignment = Alignment.Top,
            modifier = Modifier
                .padding(start = if (isMe) 0.dp else 6.dp,
                    end = if (isMe) 6.dp else 0.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(if (isMe) ArticleTheme.colors.primary else ArticleTheme.colors.white)
                .fillMaxWidth(0.7f)
                .padding(vertical = 12.dp)
        ) {
            Text(
                text = content,
                Modifier.padding(start = 12.dp),
                color = if (isMe) ArticleTheme.colors.white else ArticleTheme.colors.black
            )
        }
    }
}
/**
 * Draws one full-width tab row with a 1 dp primary border whose corners are rounded by 8 percent
 * of the size.
 */
@Composable
internal fun ChatTab(con:String){
    Row(
        modifier = Modifier
            .border(BorderStroke(1.dp, ArticleTheme.colors.primary), RoundedCornerShape(8))
            .fillMaxWidth()
            .padding(vertical = 16.dp),
        verticalAlignment = Alignment.Top
    ) {
        Text(text = con, Modifier.padding(horizontal = 12.dp))
    }
}
/**
 * Renders the title bar and the message list, using the caller's LazyListState so ChatPage can
 * scroll the list after a send.
 */
@Composable
private fun Body(
    list:ArrayList<ChatData>,
    state: LazyListState
){
    LayoutContainer(
        bgColor = ArticleTheme.colors.bGray.copy(alpha = 0.2f),
    ) {
        Column(Modifier.fillMaxSize()) {
            SecondTitleBar(title = "智能检讨")
            // The fixed 120 dp bottom padding keeps the last messages from being covered by the
            // bottom bar's area.
            LazyColumn(modifier = Modifier.padding(bottom = 120.dp),
                state = state,
                verticalArrangement = Arrangement.spacedBy(8.dp)){
                // Items are read by index with no key, so list order decides which bubble is
                // which; the first entry appears at the top.
                items(list.size){
                    val item=list[it]
                    ChatItem(item.user,item.content)
                }
            }
        }
    }
}
