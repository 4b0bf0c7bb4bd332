/*
 * Builds a text from a template JSON with start, body and end arrays.
 */
package com.velmelix.article.utils

import com.alibaba.fastjson.JSONObject

/**
 * Writes a text from a template: one opening sentence, body sentences in random order (taken again
 * when they run out) until about size characters, and one closing sentence.
 */
class ReView {
    fun make(json: JSONObject, size: Int): String {
        val body = json.getJSONArray("body").map { it.toString() }
        val end = json.getJSONArray("end").map { it.toString() }.random()
        val text = StringBuilder(json.getJSONArray("start").map { it.toString() }.random()).append("\n")
        var pool = emptyList<String>()
        // The length check reserves room for the end sentence. With size 60, an 11-character start
        // line and an 8-character end, body sentences are added while length + 8 < 60, so the last
        // one may push past 60. An empty body gives just start and end.
        while (body.isNotEmpty() && text.length + end.length < size) {
            // Each refill reshuffles the whole body, so every sentence is used once per round
            // before any repeats.
            if (pool.isEmpty()) pool = body.shuffled()
            text.append(pool.first())
            pool = pool.drop(1)
        }
        return text.append("\n").append(end).toString()
    }
}
