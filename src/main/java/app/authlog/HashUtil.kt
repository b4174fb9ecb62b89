package app.authlog

import app.util2.Md5Utils

/** The device id digest: the hex MD5 of the source-prefixed id. */
object HashUtil {
    fun hash(value: String): String = Md5Utils.md5OfString(value)
}
