package com.velmelix.article.ui.widgets

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// Lowers the countdown once per second, five times, on the IO dispatcher.
class AgreementDialogCountdownStarter(
    private val countDown: MutableState<Int>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            // Exactly five one-second steps, so a countdown starting at 5 reaches 0 after about 5
            // s.
            for (n in 0 until 5) {
                delay(1000)
                countDown.value--
            }
        }
    }
}
