/*
 * Shared driver for the app tests. It resets state, launches MainActivity and wraps the Compose
 * rule with helpers that find, click and type into nodes by text. It also reads toasts and
 * AlertDialogs through Robolectric shadows, and seeds Bmob rows and stub-server files. The server
 * and its folder live in the companion, so every test in the JVM shares them, while resetStandIns
 * clears per-test state before each test. A test seeds data, calls start(), then steps through the
 * UI, and each action waits for Compose to go idle.
 */
package com.velmelix.article

import android.app.AlertDialog
import android.os.Looper
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import cn.bmob.v3.BmobCloud
import cn.bmob.v3.BmobUser
import cn.bmob.v3.datatype.BmobFile
import cn.bmob.v3.listener.SaveListener
import com.velmelix.article.common.App
import com.velmelix.article.common.AppPath
import com.velmelix.article.data.bean.ArticleUserData
import com.velmelix.article.data.bean.Resource
import com.velmelix.article.data.bean.Template
import com.velmelix.article.ui.page.article.ArticleObj
import com.velmelix.article.ui.page.main.home.HomePageData
import com.velmelix.article.utils.AdUtil
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import wechat.WeChatPay

/**
 * Starts the app (MainActivity) against the stub server, whose folder holds font.json, content.json,
 * the agreement pages, two fonts and the resource pack (one cover, one font); stand-ins and
 * process-wide state are reset before each test. A test given Dispatchers.Main runs the pages'
 * coroutines on the main thread, as a phone does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@OptIn(ExperimentalTestApi::class)
abstract class AppTest(effectContext: CoroutineContext = EmptyCoroutineContext) {
    @get:Rule
    val compose = createEmptyComposeRule(effectContext)
    /**
     * Only start() sets this, so closeApp has to check before closing.
     */
    lateinit var scenario: ActivityScenario<MainActivity>

    @Before
    fun resetStandIns() {
        // The host is set before any launch, so the app sees the server's address from its first
        // request.
        App.host = server.url
        // These are process-wide objects, so values set by one test would otherwise reach the
        // next.
        BmobCloud.reset()
        AdUtil.rewardGranted = false
        WeChatPay.paid = false
        ArticleObj.onReward = false
        ArticleObj.loadDiaState = false
        // After the reset, a Resource row pointing at pack.zip on the server is saved afresh for
        // every test.
        Resource(BmobFile("pack.zip", "", "${server.url}/pack.zip")).apply { objectId = "eXPC444V" }.save()
    }

    @After
    fun closeApp() {
        if (::scenario.isInitialized) scenario.close()
    }

    /** Launches MainActivity, past the agreement unless agreed is false. */
    fun start(agreed: Boolean = true): AppTest {
        // Clearing once before launch is what lets the app start past the agreement dialog.
        if (agreed) HomePageData.once = false
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // Waits for the first composition before the test looks for any node.
        compose.waitForIdle()
        return this
    }

    fun activity(): MainActivity {
        lateinit var a: MainActivity
        // onActivity runs the block synchronously on the main thread, so a is set before the
        // return.
        scenario.onActivity { a = it }
        return a
    }

    fun node(text: String, substring: Boolean = false): SemanticsNodeInteraction {
        // Waits up to 8 s for at least one match. onNodeWithText then fails if more than one node
        // matches.
        waitFor { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
        return compose.onNodeWithText(text, substring)
    }

    /** Clicks through the node's semantics, so also one scrolled out of sight. */
    fun click(text: String, substring: Boolean = false) {
        node(text, substring).performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
    }

    /** Clicks a tab of the bottom bar, or with role = Role.Button a button. */
    fun tab(label: String, role: Role = Role.Tab) {
        // Matching the role as well tells the 生成 tab from the 生成 button, both of which tests use.
        val matcher = hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, role)
        waitFor { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(matcher).performClick()
        compose.waitForIdle()
    }

    fun button(label: String) = tab(label, Role.Button)

    /** Opens a tool from the tools tab and finds that action refuses an empty input. */
    fun openTool(link: String, action: String) {
        start()
        tab("工具")
        click(link)
        button(action)
        org.junit.Assert.assertEquals("不能为空", toast())
    }

    /** Types into the i-th text field of the screen. */
    fun type(i: Int, text: String) {
        // The index counts editable fields in tree order; on the account page, 0 is the name and 1
        // the password. The whole content is replaced, not appended to.
        compose.onAllNodes(hasSetTextAction())[i].performTextReplacement(text)
    }

    fun waitFor(timeout: Long = 8000, condition: () -> Boolean) = compose.waitUntil(timeout) {
        // Each poll first runs pending main-looper tasks, such as toasts posted from other
        // threads, before checking the condition.
        shadowOf(Looper.getMainLooper()).idle()
        condition()
    }

    fun toast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        // Returns the latest toast of the whole test, or null when none has been shown. An older
        // toast still matches if the action showed none.
        return ShadowToast.getTextOfLatestToast()
    }

    fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog?

    /** Presses a button of the latest popup (AlertDialog.BUTTON_POSITIVE is its confirm button). */
    fun press(which: Int) {
        // !! fails the test at once when no popup has appeared.
        dialog()!!.getButton(which).performClick()
        compose.waitForIdle()
    }

    /** From home, generates a text on the shipped template and opens the article page (with no
     *  covers folder unless covers). */
    fun generate(topic: String = "迟到", size: Int = 200, covers: Boolean = true): String {
        // The covers folder is made first unless covers is false, so the article page can also be
        // driven without it.
        if (covers) AppPath.BACK_PATH.mkdirs()
        // Clearing textView makes the wait catch the new article page's view rather than one left
        // by an earlier generate.
        ArticleObj.textView = null
        type(0, topic)
        type(1, "$size")
        button("生成")
        waitFor { ArticleObj.textView != null }
        return text()
    }

    fun text() = ArticleObj.textView!!.text.toString()

    /** The page's icons: 0 edit/read, 1 refresh, 2 style sheet, 3 save, 4 copy (clicked through
     *  their semantics, so also under the open sheet). */
    fun icon(i: Int) {
        compose.onAllNodes(hasClickAction())[i].performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
    }

    fun signUp(name: String, jtb: Float = 0f, membership: Long? = null): ArticleUserData =
        ArticleUserData().apply {
            username = name
            // The password is always pw- plus the name, e.g. pw-老用户, which the login test types.
            password = "pw-$name"
            this.jtb = jtb
            this.membership = membership
            // The sign-up result is not checked here.
            signUp(object : SaveListener<ArticleUserData>() {
                override fun done(result: ArticleUserData?, e: cn.bmob.v3.exception.BmobException?) {}
            })
        }

    fun logOut() = BmobUser.logOut()

    /**
     * Saves a Template row priced at jtb with its file at store/<name>.alr on the server. It also
     * writes that file with one start, body and end sentence. For template("付费模板", 3) the start is
     * 付费模板 开头：, the prefix a generate test checks.
     */
    fun template(name: String, jtb: Int, body: String = "关于x的正文句子。") = Template(
        name, jtb, BmobFile("$name.alr", "", "${server.url}/store/$name.alr"), "author"
    ).also {
        File(root, "store/$name.alr").apply { parentFile!!.mkdirs() }
            .writeText("""{"start":["$name 开头："],"body":["$body"],"end":["$name 结尾。"]}""")
        it.save()
    }

    companion object {
        /**
         * The companion initialises once, so all tests share this folder and the running server.
         */
        val root: File = Files.createTempDirectory("stub-server").toFile()
        val server = StubServer(root).start()

        /** A real PNG of one colour (0xRRGGBB), made without Android's graphics. */
        fun png(rgb: Int, size: Int = 40): ByteArray {
            val img = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
            // Every one of the size × size pixels gets the same rgb value before ImageIO encodes
            // it.
            for (x in 0 until size) for (y in 0 until size) img.setRGB(x, y, rgb)
            return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
        }

        /**
         * putNextEntry closes the previous entry, and use closes the stream, which finishes the
         * archive.
         */
        fun zip(file: File, entries: Map<String, ByteArray>) = ZipOutputStream(file.outputStream()).use { z ->
            entries.forEach { (name, bytes) -> z.putNextEntry(ZipEntry(name)); z.write(bytes) }
        }

        /**
         * Runs after root and server are set, since companion properties initialise in order. It
         * writes every file the app fetches from the server.
         */
        init {
            val url = server.url
            File(root, "config").mkdirs()
            File(root, "config/font.json").writeText(
                """[{"name":"楷体.ttf","link":"$url/fonts/kai.ttf","vip":false},{"name":"隶书.ttf","link":"$url/fonts/li.ttf","vip":true}]"""
            )
            File(root, "config/content.json").writeText("""{"content":"新模板上线了","link":"$url/news","created":"2026-12-01"}""")
            File(root, "agreement").mkdirs()
            File(root, "agreement/user.html").writeText("<h3>用户协议正文</h3><p>第一条</p>")
            File(root, "agreement/privacy.html").writeText("<h3>隐私政策正文</h3>")
            File(root, "fonts").mkdirs()
            listOf("kai", "li").forEach { File(root, "fonts/$it.ttf").writeBytes(ByteArray(64) { i -> i.toByte() }) }
            // resource.zip holds one image under back/ and one font under font/. pack.zip, which
            // the Resource row points at, holds one image under back/.
            zip(File(root, "resource.zip"), mapOf("back/蓝.png" to png(0x2050E0), "font/宋体.ttf" to ByteArray(64)))
            zip(File(root, "pack.zip"), mapOf("back/红.png" to png(0xE02020)))
        }
    }
}
