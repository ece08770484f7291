/*
 * Per-event predicate that gestures consult, given a provider of the current ZoomState, the input
 * scope and the pointer event.
 */
package nl.ralvario.zoombox.gesture.condition

import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputScope
import nl.ralvario.zoombox.ZoomState

/**
 * A fun interface, so a lambda can serve as a condition.
 */
fun interface TouchCondition {
    operator fun invoke(
        zoomStateProvider: () -> ZoomState,
        pointerInputScope: PointerInputScope,
        pointerEvent: PointerEvent
    ): Boolean
}
