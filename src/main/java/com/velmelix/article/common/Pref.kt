/*
 * Persists single values in the private "article" SharedPreferences file through Kotlin property
 * delegation, and turns every read into a Compose state read through one shared counter.
 */
package com.velmelix.article.common

import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import com.velmelix.article.MyApp
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A value kept in SharedPreferences, so it survives a restart. Reads are Compose state: a change
 * recomposes whatever read it.
 */
class Pref<T>(private val key: String, private val default: T) : ReadWriteProperty<Any, T> {
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        // Reading the counter subscribes the caller; because the counter is shared, a write to any
        // Pref recomposes the readers of all of them.
        changes.intValue
        return (prefs().all[key] ?: default) as T
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        // An unchanged value is neither written nor counted, so it causes no recomposition.
        if (getValue(thisRef, property) == value) return
        val edit = prefs().edit()
        when (value) {
            is Boolean -> edit.putBoolean(key, value)
            is Int -> edit.putInt(key, value)
            is Long -> edit.putLong(key, value)
            else -> edit.putString(key, value.toString())
        }
        edit.apply()
        // Bumped after apply, whose in-memory update is immediate, so recomposed readers see the
        // new value.
        changes.intValue++
    }

    private companion object {
        val changes = mutableIntStateOf(0)
        fun prefs() = MyApp.CONTEXT.getSharedPreferences("article", Context.MODE_PRIVATE)
    }
}
