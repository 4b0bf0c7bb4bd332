// Stand-ins for Bmob's listener types (see cn.bmob.v3.BmobCloud); they are called on the main thread.
package cn.bmob.v3.listener

import cn.bmob.v3.exception.BmobException

abstract class FindListener<T> {
    abstract fun done(t: MutableList<T>?, err: BmobException?)
}

abstract class SaveListener<T> {
    abstract fun done(result: T?, e: BmobException?)
}

abstract class UpdateListener {
    abstract fun done(e: BmobException?)
}

abstract class DownloadFileListener {
    abstract fun done(savePath: String?, e: BmobException?)
}
