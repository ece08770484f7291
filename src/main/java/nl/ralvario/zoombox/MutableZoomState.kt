/*
 * Holds the current ZoomState in Compose snapshot state, so composables reading value recompose
 * when a new state is assigned.
 */
package nl.ralvario.zoombox

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.structuralEqualityPolicy

@Stable
class MutableZoomState(
    initial: ZoomState,
) {
    /**
     * Structural equality means assigning a ZoomState equal to the current one is not a change and
     * triggers no recomposition.
     */
    var value: ZoomState by mutableStateOf(
        value = initial,
        policy = structuralEqualityPolicy()
    )
}
