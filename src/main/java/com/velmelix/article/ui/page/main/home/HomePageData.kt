package com.velmelix.article.ui.page.main.home

import com.velmelix.article.common.Pref

/**
 * Home state kept across restarts: the agreement flags, the generation counter that the article
 * refresh reads, template imports, and the template chosen on the template page.
 */
object HomePageData {
    var once by Pref("once", true)
    var browseOnly by Pref("browseOnly", false)
    var frequencyReq by Pref("frequencyReq", 0)
    var imp by Pref("imp", 0)
    var lastImp by Pref("lastImp", 0L)
    var template by Pref("template", "")
}
