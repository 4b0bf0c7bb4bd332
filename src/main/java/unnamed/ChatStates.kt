/*
 * Plain setters that write a given value into a Compose state.
 */
package unnamed

import androidx.compose.runtime.MutableState

fun setChatInput(input: MutableState<String>, value: String) {
    input.value = value
}

fun setLoadState(loadState: MutableState<Boolean>, value: Boolean) {
    loadState.value = value
}
