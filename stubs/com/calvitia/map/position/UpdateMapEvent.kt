// Stand-in for the maker's map renderer (not served anywhere): a camera move.
package com.calvitia.map.position

import com.calvitia.core.engine.Mercator

class UpdateMapEvent private constructor(val duration: Float, val newMapPos: Mercator?) {
    class Builder {
        private var duration = 0f
        private var newMapPos: Mercator? = null

        fun setDuration(duration: Float) = apply { this.duration = duration }
        fun setNewMapPos(mercator: Mercator) = apply { newMapPos = mercator }
        fun build() = UpdateMapEvent(duration, newMapPos)
    }
}
