// Stand-in for the maker's core SDK (not served anywhere): its shared Gson.
package com.calvitia.positioning.util

import com.google.gson.Gson

object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun getInstance(): Gson = gson
}
