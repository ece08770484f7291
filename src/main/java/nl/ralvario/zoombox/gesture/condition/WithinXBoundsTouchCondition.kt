/*
 * Decides whether a horizontal drag may proceed by checking that the resulting x offset stays
 * between zero and the maximum translation for the current scale and width.
 */
package nl.ralvario.zoombox.gesture.condition

import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputScope
import nl.ralvario.zoombox.ZoomState
import nl.ralvario.zoombox.util.Calculator

class WithinXBoundsTouchCondition : TouchCondition {
    override fun invoke(
        zoomStateProvider: () -> ZoomState,
        pointerInputScope: PointerInputScope,
        pointerEvent: PointerEvent
    ): Boolean {
        // The provider is called on every event, so the check uses the latest state.
        val zoomState = zoomStateProvider()
        // Previous minus current position: a finger moving left 10px gives +10. The first change
        // must exist.
        val deltaX = pointerEvent.changes.first().previousPosition.x - pointerEvent.changes.first().position.x
        val maxX = Calculator.calculateMaxTranslation(
            scale = zoomState.scale,
            sizePx = pointerInputScope.size.width
        )

        // With offset.x 50, maxX 200 and deltaX 10, the sum 60 passes; with offset.x 195 the sum
        // 205 fails.
        val currentX = zoomState.offset.x

        // Multi-touch always passes; a single touch only while the new x offset stays within bounds
        return pointerEvent.changes.size > 1 || deltaX + currentX in 0f..maxX
    }
}
