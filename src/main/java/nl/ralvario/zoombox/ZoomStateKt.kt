/*
 * Composable factory that creates one MutableZoomState and returns that same instance on every
 * recomposition at this call site.
 */
@file:JvmName("ZoomStateKt")

package nl.ralvario.zoombox

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
public fun rememberMutableZoomState(
    initial: ZoomState = ZoomState()
): MutableZoomState {
    // The remember call has no keys, so initial is used only on first composition and later values
    // are ignored.
    val state by remember {
        mutableStateOf(MutableZoomState(initial))
    }
    return state
}
