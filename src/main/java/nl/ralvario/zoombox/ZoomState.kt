/*
 * Immutable zoom snapshot: scale, translation offset and an optional internal child rectangle.
 */
package nl.ralvario.zoombox

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

data class ZoomState(
    val scale: Float = 1f,
    val offset: Offset = Offset.Zero,
    internal val childRect: Rect? = null
)
