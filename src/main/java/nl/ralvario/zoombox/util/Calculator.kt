/*
 * Translation bounds for one axis of content that is scaled about its top-left corner, as
 * Zoomable draws it.
 */
package nl.ralvario.zoombox.util

import kotlin.math.max

object Calculator {
    /**
     * The largest offset that keeps the scaled content covering its box: scale 2 and width 200 give
     * 200, scale 1 gives 0.
     */
    fun calculateMaxTranslation(scale: Float, sizePx: Int): Float = (scale - 1) * sizePx

    /**
     * The offset, 0 or positive, that zooms from scale 1 to [scale] with [focusPoint] staying in
     * place, kept so that the scaled child still covers the box: scale 3, focus 50, size 200 and
     * child 200 give 100.
     */
    fun calculateFutureTranslation(
        scale: Float,
        focusPoint: Float,
        sizePx: Int,
        childSizePx: Int,
    ): Float = (focusPoint * (scale - 1)).coerceIn(0f, max(0f, scale * childSizePx - sizePx))
}
