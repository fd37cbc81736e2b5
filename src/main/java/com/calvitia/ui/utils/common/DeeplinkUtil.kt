/*
 * Builds a dropped pin's payload and shares a link as plain text through the system chooser.
 * Example: zone (1, 2, 0, 3.0, 4.0, 0.0) gives "1,2,0,3.0,4.0,0.0", and the doubles keep their
 * ".0".
 */
package com.calvitia.ui.utils.common

import android.content.Context
import android.content.Intent
import com.calvitia.core.engine.MercatorZone

object DeeplinkUtil {
    /** The payload of a dropped pin's link: "propertyId,buildingId,floorId,x,y,z". */
    @JvmStatic
    fun createDroppedPinString(zone: MercatorZone) =
        with(zone) { listOf(propertyId, buildingId, floorId, x, y, z).joinToString(",") }

    @JvmStatic
    fun shareDeepLink(context: Context, deepLink: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, deepLink)
        context.startActivity(Intent.createChooser(send, null))
    }
}
