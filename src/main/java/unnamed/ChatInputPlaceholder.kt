/*
 * Defines a composable lambda that shows one fixed text prompt asking for a question.
 */
package unnamed

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

internal val ChatInputPlaceholder: @Composable () -> Unit = {
    Text("请输入您的问题")
}
