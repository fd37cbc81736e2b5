// Stand-in for the maker's map renderer (not served anywhere): an icon to plot, as the builder set it.
package com.calvitia.map.models.plotting

import com.calvitia.core.engine.MercatorZone

enum class Orientation { ORIENTATION_FACE_CAMERA }

enum class Scaling { SCALING_SCREEN_SIZE }

class MapIcon private constructor(val drawableRes: Int, val size: Float, val mercatorZone: MercatorZone?) {
    class Builder {
        private var drawableRes = 0
        private var size = 0f
        private var mercatorZone: MercatorZone? = null

        fun setFallbackDrawableRes(res: Int) = apply { drawableRes = res }
        fun setSize(size: Float) = apply { this.size = size }
        fun setMercatorZone(zone: MercatorZone) = apply { mercatorZone = zone }
        fun setOrientation(orientation: Orientation) = this
        fun setScaling(scaling: Scaling) = this
        fun setFlipRotationToFaceCamera(flip: Boolean) = this
        fun build() = MapIcon(drawableRes, size, mercatorZone)
    }
}
