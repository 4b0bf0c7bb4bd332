// Stand-in for Bmob's BmobUser (see BmobCloud): sign up, log in by account and password, log out,
// and the current user, all against the users kept in this process.
package cn.bmob.v3

import cn.bmob.v3.exception.BmobException
import cn.bmob.v3.listener.SaveListener

open class BmobUser : BmobObject() {
    var username: String? = null
    var password: String? = null

    @Suppress("UNCHECKED_CAST")
    fun <T> signUp(listener: SaveListener<T>) {
        val e = runCatching {
            if (username.isNullOrEmpty() || password.isNullOrEmpty()) throw BmobException(304, "账号或密码为空")
            if (BmobCloud.rows(BmobUser::class.java).any { (it as BmobUser).username == username })
                throw BmobException(202, "用户名已存在")
            BmobCloud.put(this)
            BmobCloud.current = this
        }.exceptionOrNull() as BmobException?
        BmobCloud.onMain { listener.done(if (e == null) this as T else null, e) }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> login(listener: SaveListener<T>) {
        val result = runCatching {
            BmobCloud.rows(BmobUser::class.java).map { it as BmobUser }
                .firstOrNull { it.username == username && it.password == password }
                ?: throw BmobException(101, "用户名或密码不正确")
        }
        result.getOrNull()?.let { BmobCloud.current = it }
        BmobCloud.onMain { listener.done(result.getOrNull() as T?, result.exceptionOrNull() as BmobException?) }
    }

    companion object {
        fun isLogin() = BmobCloud.current != null

        @Suppress("UNCHECKED_CAST")
        fun <T> getCurrentUser(cls: Class<T>): T = BmobCloud.current as T

        fun logOut() {
            BmobCloud.current = null
        }
    }
}
