/*
 * Walks the secondary pages through the AppTest helpers. Cloud records are seeded with save()
 * before start(), and results are read from toasts, nodes, the clipboard, files under AppPath and
 * BmobUtil.user. Payment depends on WeChatPay.paid: false leaves the balance untouched and true
 * credits it. The tools that answer through the chat API share chatTool, which expects each input
 * line to come back in 「」. Tests that change cloud configuration close the activity before saving,
 * so the next start reads the new record.
 */
package com.velmelix.article

import android.content.ClipboardManager
import android.content.Context
import android.speech.tts.TextToSpeech
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performSemanticsAction
import cn.bmob.v3.BmobUser
import com.velmelix.article.common.AppPath
import com.velmelix.article.data.bean.AppConfig
import com.velmelix.article.data.bean.OrderForm
import com.velmelix.article.data.bean.VoucherData
import com.velmelix.article.ui.page.main.home.HomePageData
import com.velmelix.article.utils.BmobUtil
import com.velmelix.article.utils.TemplateUtil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import wechat.WeChatPay

class PagesTest : AppTest() {
    private fun back() {
        // The wait for idle makes the next lookup see the previous page.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        compose.waitForIdle()
    }

    /**
     * Gives null when the clipboard holds no clip.
     */
    private fun clipboard() = (activity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text

    /** Opens a tool from the tools tab, refuses an empty line, then answers two lines through the chat API. */
    private fun chatTool(link: String, vararg lines: String) {
        openTool(link, "生成")
        for (line in lines) {
            type(0, line)
            button("生成")
            // Substring matching lets the answer surround the quoted line.
            node("「$line」", substring = true)
        }
    }

    @Test
    fun rechargeListsTheOptionsAndOnlyAPaymentCredits() {
        // The month card adds 30 检讨币 on top of the 10 already bought, so the asserts below expect
        // 10 + 30 = 40 and a membership ending more than 29 days from now.
        VoucherData("月卡", "6", 30f, 30).save()
        VoucherData("检讨币", "1", 10f, 0).save()
        start()
        tab("个人")
        signUp("付款人")
        // The test leaves and re-enters the personal tab after signing up, before opening
        // recharge.
        tab("生成"); tab("个人")
        click("充值")
        click("检讨币  ￥1")
        button("立即支付")
        assertEquals("支付未完成", toast())
        // An unfinished payment must leave jtb at 0.
        assertEquals(0f, BmobUtil.user.jtb)
        WeChatPay.paid = true
        button("立即支付")
        assertEquals("充值成功", toast())
        // WeChatPay.paid stays true, so the month card also goes through.
        click("月卡  ￥6")
        button("立即支付")
        assertEquals(40f, BmobUtil.user.jtb)
        assertTrue(BmobUtil.user.membership!! > System.currentTimeMillis() + 29 * 86_400_000L)
        // Once logged out, a payment is refused with a login toast.
        BmobUser.logOut()
        click("月卡  ￥6")
        button("立即支付")
        assertEquals("请先登录", toast())
    }

    @Test
    fun coupletsAnswerThroughTheChatApi() = chatTool("对联", "春风得意", "海阔天空")

    @Test
    fun acrosticsAnswerThroughTheChatApi() = chatTool("藏头诗", "新年快乐", "万事如意")

    @Test
    fun theDictionaryAnswersThroughTheChatApi() = chatTool("词典", "检讨", "反省")

    @Test
    fun textComparisonGivesHowAlike() {
        openTool("文本对比", "对比")
        // Identical text gives 100%. 上课早退 shares two of its four characters (上课) with 上课迟到 and
        // gives 50%.
        for ((other, result) in listOf("上课迟到" to "100%", "上课早退" to "50%")) {
            type(0, "上课迟到"); type(1, other)
            button("对比")
            node("相似度：$result")
        }
    }

    @Test
    fun textToSpeechWritesAnAudioFile() {
        openTool("文字转语音", "生成音频")
        for (words in listOf("我错了", "下次不会了")) {
            type(0, words)
            button("生成音频")
            // The test calls the shadow's init listener itself with SUCCESS. Only after that are
            // the toast and the synthesized text expected.
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.SUCCESS)
            assertEquals("已保存音频", toast())
            assertEquals(words, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).lastSynthesizeToFileText)
            // The saved file's path is shown on the page.
            node("/audio/tts_", substring = true)
        }
    }

    @Test
    fun aMadeTemplateIsSavedAndOfferedAtHome() {
        start()
        signUp("作者")
        tab("个人")
        click("模板工具")
        button("制作模板")
        // An empty template name is refused before the editor opens.
        assertEquals("请输入模板名", toast())
        // The second pass reuses the name 通用, which other tests read as a template.
        // getTemplateJson then returns the new start, so saving replaces a template of the same
        // name.
        for (name in listOf("我的模板", "通用")) {
            type(0, name)
            button("制作模板")
            type(0, "$name：关于x"); type(1, "第一句。\n第二句。"); type(2, "")
            button("保存")
            // Leaving the end field empty blocks saving.
            assertEquals("开头、正文和结尾都不能为空", toast())
            type(2, "完。")
            button("保存")
            assertEquals("已保存", toast())
            // The start array holds exactly the one opening line.
            assertEquals(listOf("$name：关于x"), TemplateUtil.getTemplateJson(name).let { com.alibaba.fastjson.JSON.parseObject(it).getJSONArray("start") })
        }
        back()
        tab("生成")
        node("我的模板")
    }

    @Test
    fun incomeSumsTheOrdersOfTheUsersTemplates() {
        val me = signUp("作者")
        // Only orders whose third argument is this user's objectId count: 3 + 5 = 8. The order
        // with 7 belongs to someone else and must not be listed.
        OrderForm("u1", "好模板", me.objectId!!, 3).save()
        OrderForm("u2", "好模板", me.objectId!!, 5).save()
        OrderForm("u3", "别人的", "someone", 7).save()
        start()
        tab("个人")
        click("模板工具")
        click("模板收益")
        node("总收益：8检讨币")
        assertTrue(compose.onAllNodes(hasText("别人的", true)).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun theManagerDeletesAndTheTemplatePagePicks() {
        // A .alr file in the template folder is listed under its name without the extension.
        File(AppPath.TEMPLATE, "备用.alr").writeText(TemplateUtil.getTemplateJson("通用"))
        signUp("作者")
        start()
        tab("个人")
        click("选择模板")
        click("备用")
        assertEquals("备用", HomePageData.template)
        node("备用（使用中）")
        back()
        click("模板管理")
        compose.onNode(hasText("备用")).assertExists()
        // The delete button is found by its content description and clicked through semantics.
        compose.onNode(androidx.compose.ui.test.hasContentDescription("删除备用")).performSemanticsAction(androidx.compose.ui.semantics.SemanticsActions.OnClick)
        assertFalse(File(AppPath.TEMPLATE, "备用.alr").exists())
        // After deleting, only the built-in 通用 remains.
        assertEquals(listOf("通用"), TemplateUtil.names())
    }

    @Test
    fun aboutAndInviteShowTheCloudsTextsAndCopyThem() {
        signUp("作者")
        start()
        tab("个人")
        click("邀请好友")
        button("复制推广文字")
        // With no AppConfig record, there is no promotion text to copy.
        assertEquals("暂无推广文字", toast())
        for ((help, group) in listOf("使用帮助：输入主题即可生成" to "123456", "另一份帮助" to "654321")) {
            scenario.close()
            // The fixed objectId makes the second pass overwrite the same record instead of adding
            // one.
            AppConfig(help, "分享：$help", group, "https://example.com").apply { objectId = "config" }.save()
            start()
            tab("个人")
            click("邀请好友")
            button("复制推广文字")
            assertEquals("分享：$help", clipboard())
            back()
            click("关于")
            node(help)
            click("QQ群：$group")
            // Tapping the group line copies only the group number.
            assertEquals(group, clipboard())
        }
    }
}
