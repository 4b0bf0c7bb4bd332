// Stand-in for Bmob's BmobException (see cn.bmob.v3.BmobCloud).
package cn.bmob.v3.exception

class BmobException(val errorCode: Int, message: String) : Exception(message)
