/*
 * A one-argument function object that maps any item, null included, to null; super(1) declares its
 * arity.
 */
package unnamed

import kotlin.jvm.internal.Lambda

/**
 * Gives every item a null content type. INSTANCE shares one object.
 */
class ItemsDefaultContentType : Lambda<Any?>, (Any?) -> Any? {
    constructor() : super(1)

    override fun invoke(item: Any?): Any? {
        return null
    }

    companion object {
        @JvmField
        val INSTANCE = ItemsDefaultContentType()
    }
}
