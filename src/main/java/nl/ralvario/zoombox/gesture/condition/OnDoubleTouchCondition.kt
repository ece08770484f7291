/*
 * TouchCondition that accepts only multi-pointer events.
 */
package nl.ralvario.zoombox.gesture.condition

import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputScope
import nl.ralvario.zoombox.ZoomState

class OnDoubleTouchCondition : TouchCondition {
    override fun invoke(
        zoomStateProvider: () -> ZoomState,
        pointerInputScope: PointerInputScope, pointerEvent: PointerEvent
    ): Boolean {
        // More than one pointer change, such as two fingers, passes; a single touch returns false.
        return pointerEvent.changes.size > 1
    }
}
