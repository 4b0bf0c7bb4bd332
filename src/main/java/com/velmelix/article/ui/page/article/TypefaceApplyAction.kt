/*
 * Applies a given typeface to the shared article text view and clears the loading flag.
 */
package com.velmelix.article.ui.page.article

import android.graphics.Typeface

/**
 * 字体应用动作
 */
class TypefaceApplyAction(
    private val typeFont: Typeface,
) {
    operator fun invoke() {
        ArticleObj.textView?.typeface = typeFont
        ArticleObj.loadDiaState = false
    }
}
