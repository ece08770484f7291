/*
 * Double tap zooms in to the end of the zoom range about the tapped point, and a second double tap
 * zooms back out to its start.
 */
package nl.ralvario.zoombox.gesture.tap

import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nl.ralvario.zoombox.ZoomState
import nl.ralvario.zoombox.util.animateZoomBy

class TapHandler {
    suspend operator fun invoke(
        coroutineScope: CoroutineScope,
        pointerInputScope: PointerInputScope,
        transformableState: TransformableState,
        zoomRange: ClosedFloatingPointRange<Float>,
        zoomStateProvider: () -> ZoomState,
        onZoomUpdated: (ZoomState) -> Unit,
    ) = pointerInputScope.detectTapGestures(
        onDoubleTap = { touchPoint ->
            val state = zoomStateProvider()
            // Nothing happens until Zoomable has measured the child's bounds.
            val childRect = state.childRect ?: return@detectTapGestures
            val scale = if (state.scale == zoomRange.start) zoomRange.endInclusive else zoomRange.start
            coroutineScope.launch {
                transformableState.animateZoomBy(
                    previousZoomState = state,
                    scale = scale,
                    touchPoint = touchPoint,
                    size = pointerInputScope.size,
                    childImageBounds = childRect,
                    onZoomUpdated = onZoomUpdated,
                )
            }
        },
    )
}
