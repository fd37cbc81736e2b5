// Stand-in for the maker's core SDK (not served anywhere): builds a link that carries a payload.
package com.calvitia.positioning.deeplink

import android.net.Uri

object DeeplinkProcessor {
    @JvmStatic
    fun generateTagDeeplink(domain: String, prefix: String, payload: String): String =
        Uri.Builder().scheme("https").authority(domain).appendPath(prefix)
            .appendQueryParameter("data", payload).build().toString()
}
