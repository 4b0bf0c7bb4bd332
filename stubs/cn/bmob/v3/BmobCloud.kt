// Stand-in for the Bmob cloud (cn.bmob.v3): the served SDK needs its Android-only native library
// and Bmob's servers, neither of which runs here. Records live in this process, in tables by class;
// a test or the start example seeds them with save(). Queries really filter them.
package cn.bmob.v3

import android.os.Handler
import android.os.Looper
import cn.bmob.v3.exception.BmobException
import java.util.UUID

object BmobCloud {
    private val tables = mutableMapOf<Class<*>, MutableList<BmobObject>>()
    internal var current: BmobUser? = null

    /** Set to make every call fail as if the cloud were out of reach. */
    var offline = false

    fun reset() = synchronized(this) {
        tables.clear()
        current = null
        offline = false
    }

    internal fun table(obj: Any) = if (obj is BmobUser) BmobUser::class.java else obj.javaClass

    internal fun <T> call(block: () -> T): T {
        if (offline) throw BmobException(9016, "网络不可用")
        return synchronized(this, block)
    }

    internal fun put(obj: BmobObject) = call {
        if (obj.objectId == null) obj.objectId = UUID.randomUUID().toString().take(10)
        val rows = tables.getOrPut(table(obj)) { mutableListOf() }
        rows.removeAll { it.objectId == obj.objectId }
        // The row is the caller's own object, so fields changed after save() show in later queries
        // without update(), unlike Bmob, whose records live on its servers.
        rows.add(obj)
    }

    internal fun rows(cls: Class<*>): List<BmobObject> = call {
        tables[if (BmobUser::class.java.isAssignableFrom(cls)) BmobUser::class.java else cls].orEmpty()
            .filter { cls.isInstance(it) }
    }

    /** Value of the field named key, looked up through the class and its superclasses. */
    internal fun field(obj: Any, key: String): Any? {
        var c: Class<*>? = obj.javaClass
        while (c != null) {
            c.declaredFields.firstOrNull { it.name == key }?.let { it.isAccessible = true; return it.get(obj) }
            c = c.superclass
        }
        throw BmobException(9015, "没有字段 $key")
    }

    /** Listeners run on the main thread, as the SDK's do. */
    internal fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }
}
