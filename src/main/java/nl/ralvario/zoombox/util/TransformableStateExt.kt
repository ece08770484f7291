/*
 * Animates a zoom state on a TransformableState toward a target scale and offset. The first
 * overload works out the target offset for each axis from the touch point, the container size and
 * the child bounds. It then hands off to the second overload, which runs a 0-to-1 progress
 * animation inside transform and reports an interpolated ZoomState on every frame through
 * onZoomUpdated.
 */
package nl.ralvario.zoombox.util

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.animateTo
import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import nl.ralvario.zoombox.ZoomState

suspend fun TransformableState.animateZoomBy(
    previousZoomState: ZoomState,
    scale: Float,
    touchPoint: Offset,
    size: IntSize,
    childImageBounds: Rect,
    zoomAnimationSpec: AnimationSpec<Float> = SpringSpec(stiffness = Spring.StiffnessMediumLow),
    onZoomUpdated: (ZoomState) -> Unit,
) {
    // Fails with IllegalArgumentException before any animation starts, so a zero or negative scale
    // never reaches the interpolation.
    require(scale > 0f) { "scale value should be greater than 0" }

    val translationX = Calculator.calculateFutureTranslation(
        scale,
        touchPoint.x,
        size.width,
        childImageBounds.width.toInt(),
    )

    val translationY = Calculator.calculateFutureTranslation(
        scale,
        touchPoint.y,
        size.height,
        childImageBounds.height.toInt(),
    )

    val futureZoomState = previousZoomState.copy(
        scale = scale,
        offset = Offset(
            translationX,
            translationY
        )
    )

    // Passes its own spec along, so the 200 stiffness default of the other overload applies only
    // to direct calls.
    animateZoomBy(
        previousZoomState,
        futureZoomState,
        zoomAnimationSpec,
        onZoomUpdated
    )
}

suspend fun TransformableState.animateZoomBy(
    previousZoomState: ZoomState,
    nextZoomState: ZoomState,
    zoomAnimationSpec: AnimationSpec<Float> = SpringSpec(stiffness = Spring.StiffnessLow),
    onZoomUpdated: (ZoomState) -> Unit
) {
    var animatedZoomState = previousZoomState
    // transform takes the state's mutation lock, so only one transform runs on this state at a
    // time.
    transform {
        // Animates a progress value from 0 to 1 and derives the zoom state from it on every frame
        AnimationState(initialValue = 0f).animateTo(1f, zoomAnimationSpec) {
            // Interpolates from the fixed starting state, not from the last frame: going from
            // scale 1 to 3, value 0.5 gives 1 + 0.5 * 2 = 2.
            val calculatedScale =
                previousZoomState.scale + (value * (nextZoomState.scale - previousZoomState.scale))
            val calculatedOffset = Offset(
                previousZoomState.offset.x * (1 - value) + nextZoomState.offset.x * value,
                previousZoomState.offset.y * (1 - value) + nextZoomState.offset.y * value,
            )

            // Copying the running state keeps every other field of previousZoomState while scale
            // and offset are replaced on each frame.
            animatedZoomState = animatedZoomState.copy(
                scale = calculatedScale,
                offset = calculatedOffset,
            )

            onZoomUpdated(animatedZoomState)
        }
    }
}
