/*
 * Holds one cached composable lambda instance that wraps the prompt text, created once under a
 * fixed numeric key.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsChatPage {
    @Suppress("UNCHECKED_CAST")
    internal val lambda1: Function2<Composer, Int, Unit> =
        composableLambdaInstance(-985541294, false, ChatInputPlaceholder) as Function2<Composer, Int, Unit>
}
