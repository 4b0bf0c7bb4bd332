/*
 * Returns the key for an index by applying key to that item.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class ItemsKeyProvider(val key: Function1<Any?, Any>, val items: List<Any?>) : Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
