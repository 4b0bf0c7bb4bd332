/*
 * Provides the app's own palette through a composition local, and Material colours built from the
 * same palette. ArticleTheme.colors reads whichever palette the nearest ArticleTheme call
 * provided. The palette is picked again from SettingPageData.isDark on each composition.
 */
package com.velmelix.article.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.velmelix.article.ui.page.setting.SettingPageData

data class ArticleColors(
    val bg: Color,
    val tGray: Color,
    val primary: Color,
    val textPrimary: Color,
    val white: Color,
    val black: Color,
    val bGray: Color,
    val theme: Color,
)

val red2 = Color(0xFFE53935)

private val lightPalette = ArticleColors(
    Color(0xFFF6F7F9), Color(0xFF8A8A8A), Color(0xFF3D7EF5), Color(0xFF222222),
    Color.White, Color.Black, Color(0xFFC4C7CC), Color(0xFF3D7EF5)
)

// In dark mode "white" is the card colour and "black" the text on it, so both stay readable.
private val darkPalette = ArticleColors(
    Color(0xFF17181A), Color(0xFF9A9A9A), Color(0xFF5B93F7), Color(0xFFEDEDED),
    Color(0xFF2A2C30), Color(0xFFEDEDED), Color(0xFF55585E), Color(0xFF5B93F7)
)

/**
 * Static: a palette change recomposes everything under the provider, which suits a value that only
 * changes with the dark setting; outside any ArticleTheme, the light palette applies.
 */
private val LocalArticleColors = staticCompositionLocalOf { lightPalette }

object ArticleTheme {
    val colors: ArticleColors
        @Composable get() = LocalArticleColors.current
}

/**
 * Dark when SettingPageData.isDark; the setting is state, so switching it recolours the app.
 */
@Composable
fun ArticleTheme(content: @Composable () -> Unit) {
    val dark = SettingPageData.isDark
    val colors = if (dark) darkPalette else lightPalette
    CompositionLocalProvider(LocalArticleColors provides colors) {
        // Only the dark set overrides surface with the card colour; the light set keeps Material's
        // default surface.
        MaterialTheme(
            colors = if (dark) darkColors(primary = colors.primary, background = colors.bg, surface = colors.white)
            else lightColors(primary = colors.primary, background = colors.bg),
            content = content
        )
    }
}
