// Stand-in for Bmob's BmobQuery (see BmobCloud): filters the records kept in this process.
package cn.bmob.v3

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.FindListener
import io.reactivex.Observable
import java.lang.reflect.ParameterizedType

class BmobQuery<T> {
    private val where = mutableMapOf<String, Any?>()
    private var skip = 0
    /**
     * Unbounded by default in this stub; Bmob's own query returns at most 10 rows unless setLimit
     * is called.
     */
    private var limit = Int.MAX_VALUE

    fun addWhereEqualTo(key: String, value: Any?) = apply { where[key] = value }

    fun setSkip(n: Int) = apply { skip = n }

    fun setLimit(n: Int) = apply { limit = n }

    /** The table is the listener's type argument, as FindListener<Template>() names it. */
    @Suppress("UNCHECKED_CAST")
    fun findObjects(listener: FindListener<T>) {
        val cls = (listener.javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
        val result = runCatching {
            BmobCloud.rows(cls).filter { row -> where.all { (k, v) -> BmobCloud.field(row, k) == v } }
                .drop(skip).take(limit).map { it as T }.toMutableList()
        }
        BmobCloud.onMain { listener.done(result.getOrNull(), result.exceptionOrNull() as BmobException?) }
    }

    fun getObjectObservable(cls: Class<T>, objectId: String): Observable<T> = Observable.fromCallable {
        cls.cast(BmobCloud.rows(cls).firstOrNull { it.objectId == objectId }
            ?: throw BmobException(101, "没有找到 $objectId"))
    }
}
