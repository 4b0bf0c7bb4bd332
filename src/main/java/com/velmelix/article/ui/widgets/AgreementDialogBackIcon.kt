/*
 * Draws the back mipmap as a 20 dp tappable icon in the theme's primary text color. A tap sets
 * textVis to true, the reverse of the link taps in AgreementDialogText, which set their textVis to
 * false.
 */
package com.velmelix.article.ui.widgets

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import cn.egg404.template.R

import com.velmelix.article.theme.ArticleTheme

class AgreementDialogBackIcon(
    private val textVis: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // The content description is null, so accessibility services read no label for this icon.
        Icon(
            painterResource(R.mipmap.back),
            null,
            modifier =
            Modifier
                .size(20.dp)
                .clickable {
                    textVis.value = true
                },
            tint = ArticleTheme.colors.textPrimary,
        )
    }
}
