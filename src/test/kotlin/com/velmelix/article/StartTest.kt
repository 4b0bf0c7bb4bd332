/*
 * Checks that a first launch without agreement shows the agreement page.
 */
package com.velmelix.article

import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun firstLaunchShowsTheAgreement() {
        start(agreed = false)
        node("用户协议与隐私政策")
    }
}
