/*
 * TouchCondition that accepts every pointer event, ignoring zoom state, input scope and event, so
 * any gesture it guards always proceeds.
 */
package nl.ralvario.zoombox.gesture.condition

import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputScope
import nl.ralvario.zoombox.ZoomState

class AnyTouchCondition : TouchCondition {

    override fun invoke(
        zoomStateProvider: () -> ZoomState,
        pointerInputScope: PointerInputScope,
        pointerEvent: PointerEvent
    ): Boolean = true

}
