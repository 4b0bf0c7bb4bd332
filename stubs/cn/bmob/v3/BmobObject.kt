// Stand-in for Bmob's BmobObject (see BmobCloud): a record with an objectId, kept in this process.
package cn.bmob.v3

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener
import cn.bmob.v3.listener.UpdateListener

open class BmobObject {
    var objectId: String? = null

    fun save(listener: SaveListener<String>? = null) {
        val e = runCatching { BmobCloud.put(this) }.exceptionOrNull() as BmobException?
        BmobCloud.onMain { listener?.done(objectId, e) }
    }

    fun update(listener: UpdateListener? = null) {
        val e = runCatching { BmobCloud.put(this) }.exceptionOrNull() as BmobException?
        BmobCloud.onMain { listener?.done(e) }
    }
}
