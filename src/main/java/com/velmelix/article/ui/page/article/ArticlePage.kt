/*
 * Builds the article screen, where generated text sits in a native EditText over an optional cover
 * image, with a bottom sheet for picking fonts and covers and tuning spacing, size, background
 * scale and padding. ArticlePage owns the sheet, the file-import launcher and the selected font
 * and cover states, and passes them to Content, which draws the header, the native view stack and
 * the bottom toolbar. The native views are created once in an AndroidView factory and published
 * through ArticleObj, so the sliders, edit toggle, regenerate, save and copy actions all change
 * those same views directly instead of recomposing them. SliderBar, FontItem and CoverItem are the
 * reusable controls, while createImage and view2Bit turn bitmaps and views into drawables and
 * bitmaps.
 */
package com.velmelix.article.ui.page.article

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController

import cn.bmob.v3.BmobUser
import cn.egg404.template.R

import coil.annotation.ExperimentalCoilApi
import coil.compose.rememberImagePainter

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ConvertUtils
import com.lxj.xpopup.XPopup
import com.velmelix.article.MyApp
import com.velmelix.article.common.AppPath
import com.velmelix.article.theme.ArticleTheme
import com.velmelix.article.theme.red2
import com.velmelix.article.ui.page.main.home.HomePageData
import com.velmelix.article.ui.page.setting.SettingPageData
import com.velmelix.article.ui.widgets.DownloadDialog
import com.velmelix.article.ui.widgets.LoadingDialog
import com.velmelix.article.ui.widgets.TitleHeaderBar
import com.velmelix.article.utils.AdUtil
import com.velmelix.article.utils.EggUtil
import com.velmelix.article.utils.MemberUtil
import com.velmelix.article.utils.ReView
import com.velmelix.article.utils.TemplateUtil
import com.velmelix.article.utils.showToast

import java.io.File
import java.io.FileNotFoundException
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Hosts the whole page inside a ModalBottomSheetLayout; the sheet holds the font and cover lists
 * and the layout sliders, and the body is Content. The selected font name and cover file live
 * here, so both the sheet lists and Content see the same choice.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ArticlePage(
    navCtrl: NavHostController,
    con: String,
    primary: String,
    selName: String,
    size: String,
    model: ArticleViewModel = hiltViewModel()
) {
    // Publishing the model lets CoverItem re-request the cover list after a delete without
    // receiving the model as a parameter.
    ArticleObj.viewModel = model

    if (ArticleObj.loadDiaState) {
        LoadingDialog(ArticleObj.loadDiaState)
    }
    // remember runs its block only on the first composition, so the default is the first font as
    // listed at that moment, or an empty name if the list was still empty.
    val selFontState = remember { mutableStateOf(if (model.viewStates.fonts.isEmpty()) "" else model.viewStates.fonts[0].name) }
    // Same rule as the font: the first cover file known at first composition, or File("") when
    // none was loaded yet, which makes exists() checks elsewhere fail.
    val selCoverState = remember { mutableStateOf(if (model.viewStates.covers.isEmpty()) File("") else model.viewStates.covers[0].file) }
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
    // The launcher is handed to both list builders, so one document picker serves font and cover
    // import; what the picked file becomes is decided later by ArticleObj.selExtType.
    val launcher = rememberLauncherForActivityResult(contract = ActivityResultContracts.OpenDocument()) { uri ->
        if (!BmobUser.isLogin()) {
            showToast("请先登录")
            navCtrl.popBackStack()
            navCtrl.navigate("me")
            return@rememberLauncherForActivityResult
        }
        // A null uri means the picker was closed without a choice, so there is nothing to import
        // and the loading flag is never raised.
        if (uri == null) return@rememberLauncherForActivityResult
        // The loading flag is cleared inside the coroutine after the imported file is filed, or
        // here when the file can't be opened.
        ArticleObj.loadDiaState = true
        try {
            // When openInputStream returns null the throw below turns it into the same "bad
            // format" toast as any other opening error.
            MyApp.CONTEXT.contentResolver?.openInputStream(uri)?.let { stream ->
                coroutineScope.launch(Dispatchers.IO) {
                    // use closes the stream once the file is written; ArticleObj.selExtType tells
                    // a cover (0) from a font (1).
                    stream.use { saveSelectedFile(uri, it, selCoverState, selFontState) }
                    ArticleObj.loadDiaState = false
                }
            } ?: throw FileNotFoundException("$uri")
        } catch (e: Exception) {
            ArticleObj.loadDiaState = false
            showToast("格式不正确")
        }
    }
    // These dispatches run on every composition of ArticlePage, so the font and cover lists are
    // asked for again each time the page recomposes.
    model.dispatch(ArticleViewAction.GetFont)
    model.dispatch(ArticleViewAction.GetCover)

    ModalBottomSheetLayout(
        sheetContent = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height((LocalConfiguration.current.screenHeightDp / 2).dp)
                    .verticalScroll(rememberScrollState())
            ) {
                val lifecycleOwner = LocalLifecycleOwner.current
                TitleHeaderBar("字体", true, Modifier.padding(start = 16.dp, top = 12.dp))
                // FontListContent gets the font selection state, the launcher and navCtrl, so
                // choosing or importing a font starts from this row.
                LazyRow(content = FontListContent(model, selFontState, coroutineScope, lifecycleOwner, context, navCtrl, launcher))
                TitleHeaderBar("背景", true, Modifier.padding(start = 18.dp))
                // bgScale is shared by the cover list and the scale slider below, so both read and
                // write one value.
                val bgScale = remember { mutableStateOf(1f) }
                // The ObjectRef is a mutable holder handed to CoverListContent; the scale slider
                // re-applies whatever bitmap it holds at the moment of the change.
                val coverBitmap = remember { Ref.ObjectRef<Bitmap>() }
                LazyRow(Modifier.padding(bottom = 30.dp), content = CoverListContent(model, selCoverState, coroutineScope, coverBitmap, bgScale, context, launcher, navCtrl))


                // These states start at 0 and are not read back from the EditText, so the first
                // slider move sets an absolute value rather than nudging the current one.
                val spaceState = remember { mutableStateOf(0f) }
                val lineSpaceState = remember { mutableStateOf(0f) }
                val fontSizeState = remember { mutableStateOf(0f) }
                val leftPadState = remember { mutableStateOf(0) }
                val topPadState = remember { mutableStateOf(0) }


                // Label rounding keeps two decimals: a value of 0.30000004 left by repeated 0.1
                // steps prints as (30).toInt()/100f = 0.3.
                TitleHeaderBar("间距 ${(spaceState.value * 100).toInt() / 100f}px", true, Modifier.padding(start = 18.dp))
                SliderBar(
                    min = 0f,
                    max = 1f,
                    step = 0.1f,
                    value = spaceState.value,
                    onChange = {
                        spaceState.value = it
                        ArticleObj.textView?.letterSpacing = it
                    }
                )
                TitleHeaderBar("行距 ${lineSpaceState.value.toInt()}px", true, Modifier.padding(start = 18.dp))
                // setLineSpacing(add, mult) adds it pixels of extra leading while the multiplier
                // 1f leaves the font's own line height unchanged.
                SliderBar(
                    min = 0f,
                    max = 200f,
                    step = 1f,
                    value = lineSpaceState.value,
                    onChange = {
                        lineSpaceState.value = it
                        ArticleObj.textView?.setLineSpacing(it, 1f)
                    }
                )
                TitleHeaderBar("字体大小 ${fontSizeState.value.toInt()}px", true, Modifier.padding(start = 18.dp))
                // The TextView textSize setter treats the number as sp, so 16 here matches a 16sp
                // text size.
                SliderBar(
                    min = 1f,
                    max = 100f,
                    step = 1f,
                    value = fontSizeState.value,
                    onChange = {
                        fontSizeState.value = it
                        ArticleObj.textView?.textSize = it
                    })

                TitleHeaderBar("背景缩放 ${bgScale.value}倍", true, Modifier.padding(start = 18.dp))
                // isSlider = false shows only the minus and plus buttons, so the scale moves in
                // whole steps from 1 to 10 and never takes a fractional value.
                SliderBar(
                    min = 1f,
                    max = 10f,
                    step = 1f,
                    value = bgScale.value,
                    isSlider = false,
                    onChange = { scale ->
                        bgScale.value = scale
                        coroutineScope.launch {
                            // With no existing cover file the value still changes but the image
                            // view is left alone; otherwise the stored bitmap is set again and
                            // scaled around the view's pivot, which by default is its centre.
                            if (selCoverState.value.exists()) {
                                ArticleObj.imageView?.apply {
                                    setImageBitmap(coverBitmap.element)
                                    scaleX = scale
                                    scaleY = scale
                                }
                            }
                        }
                    }
                )


                TitleHeaderBar("左边距 ${leftPadState.value}px", true, Modifier.padding(start = 18.dp))
                // Both paddings are passed on each change so moving one slider keeps the other;
                // right and bottom are forced to 0. Because min is 1, pressing minus from the
                // starting 0 gives 1, not a negative value.
                SliderBar(
                    min = 1f,
                    max = 400f,
                    step = 1f,
                    value = leftPadState.value.toFloat(),
                    onChange = {
                        leftPadState.value = it.toInt()
                        ArticleObj.textView?.setPadding(leftPadState.value, topPadState.value, 0, 0)
                    }
                )
                TitleHeaderBar("上边距 ${topPadState.value}px", true, Modifier.padding(start = 18.dp))
                SliderBar(
                    min = 1f,
                    max = 400f,
                    step = 1f,
                    value = topPadState.value.toFloat(),
                    onChange = {
                        topPadState.value = it.toInt()
                        ArticleObj.textView?.setPadding(leftPadState.value, topPadState.value, 0, 0)
                    }
                )
            }
        },
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(16.dp),
        sheetBackgroundColor = ArticleTheme.colors.bg
    ) {
        // Content receives the current font name and cover file on each recomposition, but its
        // native views read them only when they are first created.
        Content(sheetState, con, primary, size, selName, navCtrl, model, selFontState.value, selCoverState.value)
    }
}

/**
 * Draws a minus button, an optional Slider and a plus button in one row, all reporting through
 * onChange. The caller keeps the value and passes it back in, so nothing changes unless onChange
 * stores it.
 */
@Composable
fun SliderBar(
    modifier: Modifier = Modifier,
    min: Float,
    max: Float,
    step: Float,
    value: Float,
    isSlider: Boolean = true,
    onChange: (Float) -> Unit
) {
    Row(
        modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Minus steps down once and stops at min: value 0.05 with step 0.1 gives -0.05, which is
        // coerced to 0 when min is 0.
        Icon(
            painter = painterResource(id = R.mipmap.minus),
            null,
            Modifier
                .size(20.dp)
                .clickable {
                    // The minus and plus buttons keep the value inside min..max, as the Slider
                    // keeps it inside valueRange.
                    onChange((value - step).coerceAtLeast(min))
                },
            ArticleTheme.colors.tGray
        )
        // The Slider is continuous over min..max; step applies only to the buttons, so dragging
        // can yield values such as 0.437.
        if (isSlider)
            Slider(value, onChange, Modifier
                .padding(horizontal = 6.dp)
                .weight(1f), valueRange = min..max, colors = SliderDefaults.colors(
                thumbColor = ArticleTheme.colors.primary,
                activeTickColor = ArticleTheme.colors.primary
            ))
        else
            Spacer(modifier = Modifier.padding(horizontal = 6.dp))
        Icon(
            painter = painterResource(id = R.mipmap.plus),
            null,
            Modifier
                .size(20.dp)
                .clickable {
                    // Plus stops at max: 0.95 + 0.1 = 1.05 is coerced to 1 when max is 1.
                    onChange((value + step).coerceAtMost(max))
                },
            ArticleTheme.colors.tGray
        )
    }
}

/**
 * Draws the header with regenerate and edit controls, the native text view stack, and a bottom
 * toolbar with sheet, save and copy buttons. primary names the article and size is its character
 * count as text; selFont and selCover are the current sheet choices.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun Content(
    sheetState: ModalBottomSheetState,
    con: String,
    primary: String,
    size: String,
    selName: String,
    navCtrl: NavHostController,
    viewModel: ArticleViewModel,
    selFont: String,
    selCover: File
) {
    // The download dialog opens when AppPath.BACK_PATH is missing; its completion callback closes
    // it and reloads fonts and covers so the downloaded assets show up.
    val downloadState = remember { mutableStateOf(!AppPath.BACK_PATH.exists()) }
    if (downloadState.value) {
        DownloadDialog({
            downloadState.value = false
            viewModel.dispatch(ArticleViewAction.GetFont)
            viewModel.dispatch(ArticleViewAction.GetCover)
        }, viewModel)
    }
    val context = LocalContext.current
    // A local flag shown while a save runs; it is handed to saveCoverWithLoading, separate from
    // ArticleObj.loadDiaState used by imports.
    val loadingState = remember { mutableStateOf(false) }
    if (loadingState.value) {
        LoadingDialog(loadingState.value)
    }
    // Holds the text shown in the EditText; it starts as con and is replaced on each regenerate.
    val conState = remember { mutableStateOf(con) }
    val coroutineScope = rememberCoroutineScope()
    // Read-only by default; the same flag sets the EditText's enabled state at creation and is
    // flipped by the eye/edit icon.
    val isEditState = remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            Modifier
                .padding(bottom = 66.dp)
                .fillMaxSize()
                .background(ArticleTheme.colors.bg)
                .verticalScroll(rememberScrollState())
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(ArticleTheme.colors.bg)
                    .padding(horizontal = 12.dp, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painterResource(id = R.mipmap.left_right),
                    null,
                    Modifier.size(26.dp),
                    ArticleTheme.colors.textPrimary
                )
                Column(Modifier
                    .weight(1f)
                    .padding(start = 12.dp)) {
                    Text(
                        text = primary,
                        color = ArticleTheme.colors.textPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Text(text = "${size}字", color = ArticleTheme.colors.textPrimary.copy(alpha = 0.45f))
                }
                Icon(
                    painterResource(id = if (isEditState.value) R.mipmap.eyes else R.mipmap.edit),
                    null,
                    Modifier
                        .padding(end = 12.dp)
                        .size(26.dp)
                        .clickable {
                            // Toggling only enables or disables the existing EditText and shows a
                            // toast; the view is not rebuilt, so typed text survives the switch.
                            isEditState.value = !isEditState.value
                            if (isEditState.value) {
                                ArticleObj.textView?.isEnabled = true
                                showToast("编辑模式")
                            } else {
                                ArticleObj.textView?.isEnabled = false
                                showToast("阅读模式")
                            }
                        },
                    ArticleTheme.colors.textPrimary
                )
                Icon(
                    painterResource(id = R.mipmap.ref),
                    null,
                    Modifier
                        .padding(end = 12.dp)
                        .size(26.dp)
                        .clickable {
                            // A size of "0" makes regenerate do nothing.
                            if (size != "0") {
                                // For a user whose vip flag is false or null, a counter value
                                // divisible by 5 shows the pay-or-watch-ad prompt and returns
                                // without counting, so at a value of 5 each tap prompts again
                                // until the counter changes elsewhere. VIP users skip this check.
                                if (HomePageData.frequencyReq % 5 == 0 && (MemberUtil.vip == false || MemberUtil.vip == null)) {
                                    XPopup.Builder(context)
                                        .asConfirm("温馨提示", "普通用户一天可免费生成五次，如需再次生成需要开通会员或者观看广告，谢谢。",
                                            "观看广告",
                                            "充值会员",
                                            { navCtrl.navigate("voucher") },
                                            { AdUtil.playVideo(context, {}, {}, {}) },
                                            false)
                                        .show()
                                    return@clickable
                                }
                                // The counter is shared through HomePageData, so generations made
                                // elsewhere also count toward the limit here.
                                HomePageData.frequencyReq++
                                conState.value = ReView().make(JSON.parseObject(TemplateUtil.getTemplateJson(selName)), size.toInt()).replace("x", primary)
                                // The factory never runs again, so the new text has to be pushed
                                // straight into the existing EditText.
                                ArticleObj.textView?.setText(conState.value.toCharArray(), 0, conState.value.length)
                            }
                        },
                    ArticleTheme.colors.textPrimary
                )
            }
            // The factory runs only when the view is first created, so the cover, font and text
            // colour read here reflect the values of that moment. Later sheet changes reach these
            // views only through the references stored in ArticleObj.
            AndroidView(factory = {
                val view = FrameLayout(context)
                val sv = ScrollView(context)

                val tv = EditText(context)
                ArticleObj.textView = tv
                ArticleObj.scrollView = sv
                ArticleObj.box = view
                if (selCover.exists()) {
                    // The cover file is read fully into memory and decoded on every creation of
                    // this view.
                    val bImg =
                        BitmapDrawable(
                            ConvertUtils.bytes2Bitmap(
                                selCover.readBytes()
                            )
                        )
                    // Only the top-left pixel is sampled: a light pixel gives black text and a
                    // dark one white, whatever the rest of the image looks like.
                    val bGroundPixel =
                        ConvertUtils.drawable2Bitmap(bImg)
                            .getPixel(0, 0)
                    if (ColorUtils.isLightColor(bGroundPixel)) tv.setTextColor(android.graphics.Color.BLACK)
                    else tv.setTextColor(android.graphics.Color.WHITE)
                    // REPEAT on both axes tiles a cover smaller than the frame instead of
                    // stretching it.
                    bImg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
                    bImg.setDither(true)
                    view.background = bImg
                } else if (SettingPageData.isDark)
                    tv.setTextColor(android.graphics.Color.WHITE)
                else
                    tv.setTextColor(android.graphics.Color.parseColor("#222222"))
                tv.setText(conState.value.toCharArray(), 0, conState.value.length)
                File(AppPath.FONT_PATH, selFont).takeIf { it.isFile }?.let { tv.typeface = Typeface.createFromFile(it) }
                tv.setTextIsSelectable(true)
                tv.background = null
                sv.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                sv.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                sv.setPadding(40, 40, 40, 40)
                sv.addView(tv)
                tv.isEnabled = isEditState.value
                val image = ImageView(context)
                ArticleObj.imageView = image
                view.addView(image)
                view.addView(sv)
                view
            }, modifier = Modifier
                .background(ArticleTheme.colors.bg)
                .clip(RoundedCornerShape(16.dp)))
        }
        // The toolbar is aligned to the bottom of the Box over the scrolling column, whose 66dp
        // bottom padding keeps content clear of this 60dp row.
        Row(modifier = Modifier
            .align(Alignment.BottomCenter)
            .fillMaxWidth()
            .height(60.dp)
            .background(ArticleTheme.colors.bg)
            .shadow(1.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(painterResource(id = R.mipmap.edit), null, Modifier
                .padding(start = 26.dp)
                .size(30.dp)
                .clickable {
                    // The sheet is opened from the composition's coroutine scope through
                    // showSheet.
                    coroutineScope.launch {
                        showSheet(
                            sheetState
                        )
                    }
                }, ArticleTheme.colors.textPrimary)
            Icon(painterResource(id = R.mipmap.save), null, Modifier
                .padding(start = 26.dp)
                .size(30.dp)
                .clickable {
                    // A null scroll view means the factory has not run yet, so there is nothing to
                    // capture and the failure toast is shown.
                    if (ArticleObj.scrollView != null) {
                        // Without a cover, dark mode draws white text; it is switched to black
                        // here before the capture.
                        if (!selCover.exists() && SettingPageData.isDark)
                            ArticleObj.textView?.setTextColor(android.graphics.Color.BLACK)
                        ArticleObj.scrollView?.let { scrollView ->
                            coroutineScope.launch {
                                // The save receives the loading flag, the scroll view holding the
                                // EditText, and the cover file in use.
                                saveCoverWithLoading(
                                    loadingState,
                                    scrollView,
                                    selCover
                                )
                            }
                        }
                    } else showToast("生成失败")
                }, ArticleTheme.colors.textPrimary)
        }
        // Copies the text as shown, regenerated or edited.
        Row(modifier = Modifier
            .align(Alignment.BottomEnd)
            .background(ArticleTheme.colors.bg)
            .padding(end = 30.dp, bottom = 30.dp)
            .size(60.dp)
            .clip(RoundedCornerShape(100))
            .background(ArticleTheme.colors.primary)
            .shadow(1.dp)
            .clickable {
                // Reads the live EditText content and falls back to the original con only when no
                // text view exists yet.
                EggUtil.copyText(context, ArticleObj.textView?.text?.toString() ?: con)
                showToast("已复制")
            }, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
            Icon(painterResource(id = R.mipmap.copy), null, tint = ArticleTheme.colors.white)
        }
    }

}


/**
 * Draws the given bitmap centred on a black RGB_565 canvas of the same size and wraps the result
 * in a tiling, dithered BitmapDrawable. The input bitmap is recycled here, so the caller must not
 * draw it afterwards.
 */
fun createImage(b: Bitmap): BitmapDrawable? {
    return try {
        val w = b.width
        val h = b.height
        val widthR = b.width.toFloat()
        val heightR = b.height.toFloat()
        val scale = Math.min(w / widthR, h / heightR)
        val m = Matrix()
        m.postScale(scale, scale)
        // createBitmap with the matrix builds a new bitmap, which is what allows the original to
        // be recycled right after.
        val scaled = Bitmap.createBitmap(b, 0, 0, w, h, m, true)
        // 原图不再使用，回收掉
        b.recycle()
        // 创建一个与原图同样大小的空白bitmap
        val result =
            Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)
        // Drawing goes into result; scaled is only the source and is recycled once drawn.
        val c = Canvas(result)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        // 用黑色填充底色
        c.drawColor(android.graphics.Color.BLACK)
        // 居中显示原图
        c.drawBitmap(scaled, w / 2 - widthR * scale / 2, h / 2 - heightR * scale / 2, paint)
        c.save()
        // The drawable wraps result, so result must stay unrecycled for as long as the drawable is
        // used.
        val bd = BitmapDrawable(result)
        scaled.recycle()
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        bd.setDither(true)
        bd
    } catch (e: FileNotFoundException) {
        // Only FileNotFoundException is mapped to null; any other exception reaches the caller.
        null
    }
}


/**
 * Renders a view into a new ARGB_8888 bitmap of its current width and height over a white base.
 * The view must already have a non-zero size, since Bitmap.createBitmap throws for a width or
 * height of 0.
 */
fun view2Bit(view: View): Bitmap {
    val w = view.width
    val h = view.height
    val bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    // 利用bitmap生成画布
    val canvas = Canvas(bm)
    // 把view中的内容绘制在画布上
    canvas.drawColor(android.graphics.Color.WHITE) // 设置底色
    // Laying the view out at the origin with its own size makes draw() start at the bitmap's
    // top-left corner.
    view.layout(0, 0, w, h)
    view.draw(canvas)
    return bm
}

/**
 * A pill-shaped font entry that reports its name on click; the caller decides whether the name
 * means select or import.
 */
@Composable
fun FontItem(name: String, link: String, vip: Boolean, sel: Boolean = false, onChange: ((String) -> Unit)) {
    Row(
        Modifier
            .padding(horizontal = 6.dp, vertical = 8.dp)
            .border(BorderStroke(1.dp, ArticleTheme.colors.bGray), RoundedCornerShape(100))
            .clickable {
                onChange(name)
            }
            .padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        if (vip)
            Icon(painterResource(
                id = R.mipmap.vip),
                null,
                Modifier
                    .padding(end = 6.dp)
                    .size(18.dp))
        Text(text = name, color = ArticleTheme.colors.textPrimary)
        // The import entry shows no selection tick, since it is an action rather than a font that
        // can be chosen.
        if (name != "导入字体")
            Icon(
                painterResource(id = R.mipmap.right),
                null,
                Modifier
                    .padding(start = 6.dp)
                    .size(15.dp),
                if (sel) ArticleTheme.colors.primary else ArticleTheme.colors.bGray
            )
    }
}

/**
 * A cover tile with a delete icon above it; a click reports the file, and isImport switches it to
 * a plain import tile.
 */
@OptIn(ExperimentalCoilApi::class)
@Composable
fun CoverItem(file: File, sel: Boolean = false, isImport: Boolean = false, onChange: (File) -> Unit) {
    Column {
        Icon(painterResource(
            id = R.mipmap.rubbish),
            null,
            Modifier
                .padding(vertical = 6.dp)
                .size(20.dp)
                .clickable {
                    // The file is deleted from disk immediately and the cover list is requested
                    // again through the model published in ArticlePage.
                    file.delete()
                    ArticleObj.viewModel?.dispatch(ArticleViewAction.GetCover)
                    showToast("已删除")
                }
                .align(Alignment.CenterHorizontally),
            red2)
        // Import tiles always have a grey border; other tiles show the theme colour only when
        // selected and are otherwise borderless.
        val borderClr = if (isImport) ArticleTheme.colors.bGray else if (!sel) Color.Transparent else ArticleTheme.colors.theme
        // Each tile is a square a quarter of the screen width, so about four fit across the row.
        Column(Modifier
            .padding(horizontal = 6.dp)
            .clip(RoundedCornerShape(16.dp))
            .border(BorderStroke(2.dp, borderClr), RoundedCornerShape(16.dp))
            .size((LocalConfiguration.current.screenWidthDp / 4).dp)
            .clickable { onChange(file) },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            // Only real covers draw their image, cropped to fill the square over a
            // primary-coloured background.
            if (!isImport)
                Image(rememberImagePainter(file), null, Modifier
                    .background(ArticleTheme.colors.primary)
                    .fillMaxSize(), contentScale = ContentScale.Crop)
            Text(text = "导入背景")
        }
    }
}
