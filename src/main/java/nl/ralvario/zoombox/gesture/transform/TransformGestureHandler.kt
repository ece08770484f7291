/*
 * Pinch-zoom and pan: every pointer event that the touch condition passes and that moves or spreads
 * the fingers scales the state about their centroid and moves its offset with them, within the
 * zoom range and the translation bounds. Refused and unmoving events stay unconsumed, so taps and
 * scrolling parents still get them.
 */
package nl.ralvario.zoombox.gesture.transform

import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateCentroid
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.CoroutineScope
import nl.ralvario.zoombox.ZoomState
import nl.ralvario.zoombox.gesture.condition.AnyTouchCondition
import nl.ralvario.zoombox.gesture.condition.TouchCondition
import nl.ralvario.zoombox.util.Calculator

class TransformGestureHandler(
    private val touchCondition: TouchCondition = AnyTouchCondition(),
) {
    suspend operator fun invoke(
        coroutineScope: CoroutineScope,
        pointerInputScope: PointerInputScope,
        transformableState: TransformableState,
        zoomRange: ClosedFloatingPointRange<Float>,
        zoomStateProvider: () -> ZoomState,
        onZoomUpdated: (ZoomState) -> Unit,
    ) = pointerInputScope.awaitEachGesture {
        awaitFirstDown(requireUnconsumed = false)
        do {
            val event = awaitPointerEvent()
            val zoom = event.calculateZoom()
            // Positions arrive in the content's unscaled coordinates, the offset is in screen px.
            val pan = event.calculatePan()
            val passes = touchCondition(zoomStateProvider, pointerInputScope, event)
            if (passes && (zoom != 1f || pan != Offset.Zero)) {
                val state = zoomStateProvider()
                val scale = (state.scale * zoom).coerceIn(zoomRange)
                // The content point under the previous centroid stays under the fingers.
                val centroid = event.calculateCentroid(useCurrent = false)
                val offset = state.offset + centroid * (scale - state.scale) - pan * state.scale
                onZoomUpdated(
                    state.copy(
                        scale = scale,
                        offset = Offset(
                            offset.x.coerceIn(0f, Calculator.calculateMaxTranslation(scale, size.width)),
                            offset.y.coerceIn(0f, Calculator.calculateMaxTranslation(scale, size.height)),
                        ),
                    )
                )
                event.changes.forEach { it.consume() }
            }
        } while (event.changes.any { it.pressed })
    }
}
