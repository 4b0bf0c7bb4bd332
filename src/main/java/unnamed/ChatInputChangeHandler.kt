/*
 * Passes each new input string to setChatInput together with the shared inputText state.
 */
package unnamed

import androidx.compose.runtime.MutableState

internal class ChatInputChangeHandler(
    private val inputText: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        setChatInput(inputText,it)
    }
}
