/*
 * Plain data holder for a text item, its link and its creation time string.
 */
package com.velmelix.article.data.bean

data class AppContent(
    val content: String,
    val link: String,
    val created: String
)
