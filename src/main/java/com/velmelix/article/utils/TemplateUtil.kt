/*
 * Reads and lists template files and installs the shipped defaults, all under AppPath.TEMPLATE.
 * names returns the .alr file names without extension, sorted. getTemplateJson reads one of them
 * by name. installDefault fills the folder only while it does not yet exist.
 */
package com.velmelix.article.utils

import android.net.Uri
import com.velmelix.article.MyApp
import com.velmelix.article.common.AppPath
import java.io.File

/**
 * Templates are JSON files <name>.alr under AppPath.TEMPLATE: {"start":[…],"body":[…],"end":[…]},
 * sentences in which "x" stands for the topic.
 */
object TemplateUtil {
    /**
     * Throws if no file of that name exists, so pass a name from names().
     */
    fun getTemplateJson(name: String) = File(AppPath.TEMPLATE, "$name.alr").readText()

    /**
     * A missing folder makes listFiles return null, which ends in an empty list.
     */
    fun names() = AppPath.TEMPLATE.listFiles { f -> f.extension == "alr" }
        ?.map { it.nameWithoutExtension }?.sorted().orEmpty()

    /** On the first start, copies the templates shipped in assets/template (names URL-encoded, as aapt
     *  takes only ASCII file names). */
    fun installDefault() {
        // The folder's existence marks the first start. Once it exists, the defaults are never
        // copied again, even if the folder is emptied.
        if (AppPath.TEMPLATE.exists()) return
        AppPath.TEMPLATE.mkdirs()
        val assets = MyApp.CONTEXT.assets
        assets.list("template")?.forEach { name ->
            assets.open("template/$name").use { input -> File(AppPath.TEMPLATE, Uri.decode(name)).outputStream().use { input.copyTo(it) } }
        }
    }
}
