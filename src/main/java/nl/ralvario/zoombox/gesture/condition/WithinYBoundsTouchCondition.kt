/*
 * Decides whether a vertical drag may proceed by checking that the resulting y offset stays
 * between zero and the maximum translation for the current scale and height.
 */
package nl.ralvario.zoombox.gesture.condition

import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputScope
import nl.ralvario.zoombox.ZoomState
import nl.ralvario.zoombox.util.Calculator

class WithinYBoundsTouchCondition : TouchCondition {
    override fun invoke(
        zoomStateProvider: () -> ZoomState,
        pointerInputScope: PointerInputScope,
        pointerEvent: PointerEvent
    ): Boolean {
        // The provider is called on every event, so the check uses the latest state.
        val zoomState = zoomStateProvider()
        // Previous minus current position: a finger moving up 10px gives +10. The first change
        // must exist.
        val deltaY = pointerEvent.changes.first().previousPosition.y - pointerEvent.changes.first().position.y
        val maxY = Calculator.calculateMaxTranslation(
            scale = zoomState.scale,
            sizePx = pointerInputScope.size.height
        )

        // With offset.y 50, maxY 200 and deltaY 10, the sum 60 passes; with offset.y 195 the sum
        // 205 fails.
        val currentY = zoomState.offset.y

        // Multi-touch always passes; a single touch only while the new y offset stays within bounds
        return pointerEvent.changes.size > 1 || deltaY + currentY in 0f..maxY
    }
}
