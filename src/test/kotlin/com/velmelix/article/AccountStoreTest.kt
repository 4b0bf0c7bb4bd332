/*
 * Robolectric end-to-end tests of accounts and the template store, driven through AppTest's
 * helpers against BmobCloud and the stub server. They cover sign-up, login and logout; store
 * listing, search and a paid import charged once; and the short-balance and offline import paths.
 */
package com.velmelix.article

import android.app.AlertDialog
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import cn.bmob.v3.BmobCloud
import com.velmelix.article.common.AppPath
import com.velmelix.article.data.bean.OrderForm
import com.velmelix.article.utils.BmobUtil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountStoreTest : AppTest() {
    @Test
    fun signUpLogInWithTheRightPasswordOnlyAndLogOut() {
        // The old user is created and then logged out so the app starts signed out. Its password
        // is pw-老用户, as signUp builds it.
        signUp("老用户", jtb = 12f)
        logOut()
        start()
        tab("个人")
        type(0, "新用户"); type(1, "secret")
        button("注册")
        // A freshly registered account starts at 0.0 jtb.
        node("账号：新用户"); node("检讨币：0.0")
        click("退出登录")
        type(0, "老用户"); type(1, "wrong")
        button("登录")
        assertEquals("失败：用户名或密码不正确", toast())
        node("账号")
        // Only field 1, the password, is replaced here.
        type(1, "pw-老用户")
        button("登录")
        node("账号：老用户"); node("检讨币：12.0"); node("会员：未开通")
    }

    @Test
    fun theStoreListsAndSearchesAndAPricedImportChargesOnceThenGenerates() {
        template("免费模板", 0)
        template("付费模板", 3, "付费模板写的x正文。")
        signUp("买家", jtb = 5f)
        start()
        tab("模板")
        node("免费模板"); node("3检讨币")
        click("搜索模板")
        type(0, "付费")
        button("搜索")
        node("付费模板")
        assertTrue(compose.onAllNodes(hasText("免费模板")).fetchSemanticsNodes().isEmpty())
        click("导入")
        press(AlertDialog.BUTTON_POSITIVE)
        waitFor { toast() == "导入成功" }
        // 5 − 3 = 2 after the first paid import.
        assertEquals(2f, BmobUtil.user.jtb)
        click("导入")
        press(AlertDialog.BUTTON_POSITIVE)
        // The second import adds a second order, yet the balance stays 2, so an already bought
        // template is not charged again.
        waitFor { BmobCloud.rows(OrderForm::class.java).size == 2 }
        assertEquals(2f, BmobUtil.user.jtb)

        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        tab("生成")
        click("付费模板")
        // The text begins with the paid template's start sentence, so the imported file is the one
        // used.
        assertTrue(generate("迟到", 60).startsWith("付费模板 开头："))
    }

    @Test
    fun aShortBalanceOpensVoucherAndAFailedLookupToastsAndClosesItsDialog() {
        template("付费模板", 3)
        signUp("穷人", jtb = 1f)
        start()
        tab("模板")
        click("导入")
        press(AlertDialog.BUTTON_POSITIVE)
        // 1 jtb is short of the price of 3. The import stops before any download: a toast, the
        // voucher page, an unchanged balance and no file.
        assertEquals("余额不足", toast())
        node("充值")
        assertEquals(1f, BmobUtil.user.jtb)
        assertFalse(File(AppPath.TEMPLATE, "付费模板.alr").exists())

        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // Offline, the import fails right away with a toast and leaves no dialog open.
        BmobCloud.offline = true
        click("导入")
        assertEquals("导入失败", toast())
        assertTrue(compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty())
        BmobCloud.offline = false
        // 3 jtb exactly covers the price, since the check refuses only a balance below the amount.
        BmobUtil.user.jtb = 3f
        click("导入")
        press(AlertDialog.BUTTON_POSITIVE)
        waitFor { toast() == "导入成功" }
        assertTrue(File(AppPath.TEMPLATE, "付费模板.alr").exists())
    }
}
