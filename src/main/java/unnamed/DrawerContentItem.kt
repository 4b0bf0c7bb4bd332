/*
 * Renders each string of a list as a chat tab inside a lazy list. Each call compares the scope,
 * the index and the looked-up string with the last composition. It skips when nothing changed and
 * the composer allows it, and otherwise forwards the string's change state to the tab.
 */
package unnamed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.sourceInformation
import kotlin.jvm.internal.Lambda

// ChatTab as a composable lambda, called below in its compiled form (item, composer, changed).
private val chatTabLambda: @Composable (String) -> Unit = { ChatTab(it) }

class DrawerContentItem(private val items: List<String>) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C144@6483L22:LazyDsl.kt#428nma")
        // Change flags: bits 1-3 track the scope, bits 4-6 track the index
        var dirty = changed
        if (changed and 14 == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if (changed and 112 == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // This skips only when the masked flags equal 146: scope unchanged (2), index unchanged
        // (16) and bit 128 set.
        if (dirty and 731 == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // This throws if the index is outside the list.
            val item = items[index]
            var itemFlags = dirty and 14
            if (itemFlags and 112 == 0) {
                itemFlags = itemFlags or if (composer.changed(item)) 32 else 16
            }
            if (itemFlags and 721 == 144 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Shifting moves the item flags down to bits 1-3, so 32 becomes 4 (changed) and 16
                // becomes 2 (same).
                @Suppress("UNCHECKED_CAST")
                (chatTabLambda as Function3<String, Composer, Int, Unit>)(item, composer, (itemFlags shr 3) and 14)
            }
        }
    }
}
