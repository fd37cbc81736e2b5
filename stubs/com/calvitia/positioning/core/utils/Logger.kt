// Stand-in for the maker's core SDK (not served anywhere): its logger, writing to android.util.Log.
package com.calvitia.positioning.core.utils

import android.util.Log

object Logger {
    private const val TAG = "Calvitia"

    @JvmStatic
    fun v(message: String, vararg args: Any?) = Log.v(TAG, message.format(*args))

    @JvmStatic
    fun d(message: String, vararg args: Any?) = Log.d(TAG, message.format(*args))

    @JvmStatic
    fun w(message: String, vararg args: Any?) = Log.w(TAG, message.format(*args))

    @JvmStatic
    fun e(message: String, vararg args: Any?) = Log.e(TAG, message.format(*args))
}
