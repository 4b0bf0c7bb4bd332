/*
 * Toasts always use the application context, so callers need no Activity and may call from any
 * thread.
 */
package com.velmelix.article.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.velmelix.article.MyApp

/**
 * Shows a short toast; from another thread it is posted to the main thread.
 */
fun showToast(msg: String) {
    val show = { Toast.makeText(MyApp.CONTEXT, msg, Toast.LENGTH_SHORT).show() }
    if (Looper.myLooper() == Looper.getMainLooper()) show() else Handler(Looper.getMainLooper()).post(show)
}
