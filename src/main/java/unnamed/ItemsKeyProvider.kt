package unnamed

import kotlin.jvm.internal.Lambda

/**
 * Returns the key of the item at index. An index out of range throws.
 */
class ItemsKeyProvider(val key: Function1<Any?, Any>, val items: List<Any?>) : Lambda<Any>(1), (kotlin.Int) -> kotlin.Any {
    public override fun invoke(index: kotlin.Int): kotlin.Any {
        return key.invoke(items.get(index))
    }
}
