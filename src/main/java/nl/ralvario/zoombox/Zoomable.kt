/*
 * Adds zoom and pan to a composable by keeping scale, offset and a child rectangle in a
 * MutableZoomState and drawing them through a graphics layer. The first overload remembers its own
 * state and passes it to the second. Each composition reads one snapshot of the state and builds
 * the layer, z-index and gesture modifiers from it. Any change is written back into the state,
 * which starts the next composition.
 */
package nl.ralvario.zoombox

import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.zIndex
import nl.ralvario.zoombox.gesture.tap.TapHandler
import nl.ralvario.zoombox.gesture.transform.TransformGestureHandler

/**
 * Adds zoom and pan functionality to the current composable
 */
fun Modifier.zoomable(
    zoomRange: ClosedFloatingPointRange<Float> = 1f..3f,
    zoomingZIndex: Float = 1f,
    defaultZIndex: Float = 0f,
    tapHandler: TapHandler = TapHandler(),
    transformGestureHandler: TransformGestureHandler = TransformGestureHandler(),
) = composed {
    // A fresh state is remembered per call site, so callers who need to read or reset the zoom
    // should pass their own state to the other overload.
    then(
        Modifier.zoomable(
            zoomState = rememberMutableZoomState(),
            zoomRange = zoomRange,
            zoomingZIndex = zoomingZIndex,
            defaultZIndex = defaultZIndex,
            tapHandler = tapHandler,
            transformGestureHandler = transformGestureHandler,
        )
    )
}

/**
 * Adds zoom and pan functionality to the current composable
 */
fun Modifier.zoomable(
    zoomState: MutableZoomState,
    zoomRange: ClosedFloatingPointRange<Float> = 1f..3f,
    zoomingZIndex: Float = 1f,
    defaultZIndex: Float = 0f,
    tapHandler: TapHandler = TapHandler(),
    transformGestureHandler: TransformGestureHandler = TransformGestureHandler(),
) = composed {
    val coroutineScope = rememberCoroutineScope()

    // One snapshot per composition keeps scale, offset and z-index consistent within a frame.
    val immutableZoomState = zoomState.value

    // Changes apply to this snapshot: scale is multiplied and pan is added, so scale 2 with
    // zoomChange 1.5 becomes 3.
    val transformableState = rememberTransformableState { zoomChange, panChange, _ ->
        zoomState.value =
            immutableZoomState.copy(
                scale = immutableZoomState.scale * zoomChange,
                offset = immutableZoomState.offset + panChange,
            )
    }

    // True once the content is zoomed or panned at all, which lifts it above its siblings so the
    // enlarged content draws on top.
    val scaled = immutableZoomState.scale != 1f || immutableZoomState.offset != Offset.Zero

    // Scaling pivots on the top-left corner and the offset is negated, so an offset of (50, 0)
    // moves the content 50 px left.
    val transformModifier =
        Modifier
            .graphicsLayer(
                scaleX = immutableZoomState.scale,
                scaleY = immutableZoomState.scale,
                translationX = -immutableZoomState.offset.x,
                translationY = -immutableZoomState.offset.y,
                transformOrigin = TransformOrigin(0f, 0f),
            )
            .zIndex(if (scaled) zoomingZIndex else defaultZIndex)
            .pointerInput(Unit) {
                // The key is Unit, so this block keeps running across compositions; the getter and
                // setter lambdas read and write the live state rather than this snapshot.
                tapHandler(
                    coroutineScope,
                    this,
                    transformableState,
                    zoomRange,
                    { zoomState.value },
                    { zoomState.value = it },
                )
            }
            .pointerInput(Unit) {
                transformGestureHandler(
                    coroutineScope,
                    this,
                    transformableState,
                    zoomRange,
                    { zoomState.value },
                    { zoomState.value = it },
                )
            }
            .then(
                if (immutableZoomState.childRect == null) {
                    // Records the bounds once, from position in parent plus size: at (10, 20) with
                    // size 100×50 this gives Rect(10, 20, 110, 70).
                    Modifier.onGloballyPositioned { coordinates ->
                        val position = coordinates.positionInParent()
                        val rect =
                            Rect(
                                position.x,
                                position.y,
                                position.x + coordinates.size.width,
                                position.y + coordinates.size.height,
                            )
                        zoomState.value = immutableZoomState.copy(childRect = rect)
                    }
                } else {
                    // With childRect already set, no callback is attached and the rectangle is not
                    // measured again.
                    Modifier
                },
            )

    then(transformModifier)
}
