/*
 * Each path is rebuilt from MyApp.CONTEXT on every read, so none can be read before
 * MyApp.onCreate; nothing here creates the folders.
 */
package com.velmelix.article.common

import com.velmelix.article.MyApp
import java.io.File

/**
 * The app's folders in its own storage: fonts, background covers and templates (<name>.alr).
 */
object AppPath {
    val FONT_PATH get() = File(MyApp.CONTEXT.filesDir, "font")
    val BACK_PATH get() = File(MyApp.CONTEXT.filesDir, "back")
    val TEMPLATE get() = File(MyApp.CONTEXT.filesDir, "template")
}
