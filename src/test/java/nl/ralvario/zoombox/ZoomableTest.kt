/*
 * Drives zoomable through the Compose test rule with injected touches and checks the resulting
 * ZoomState. Each test builds a box through show, sends gestures to the parent node through input,
 * and compares scale and offset within a tolerance.
 */
package nl.ralvario.zoombox

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChangedIgnoreConsumed
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.TouchInjectionScope
import androidx.compose.ui.test.click
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.pinch
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import nl.ralvario.zoombox.gesture.condition.OnDoubleTouchCondition
import nl.ralvario.zoombox.gesture.condition.WithinXBoundsTouchCondition
import nl.ralvario.zoombox.gesture.transform.TransformGestureHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test

class ZoomableTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Set by the parent's pointer loop when a moved change it sees is already consumed. The parent
     * gets the Main pass after the zoomable child, so this records what the child consumed.
     */
    private var parentMoveConsumed = false

    /** A 200x200 zoomable box at density 1 inside an unscaled parent that takes the gestures. */
    private fun show(handler: TransformGestureHandler = TransformGestureHandler()): MutableZoomState {
        val zoomState = MutableZoomState(ZoomState())
        rule.setContent {
            // Density 1 makes 200.dp exactly 200 px, which the expected offsets below rely on.
            CompositionLocalProvider(LocalDensity provides Density(1f)) {
                Box(
                    Modifier.size(200.dp).testTag("parent").pointerInput(Unit) {
                        awaitPointerEventScope {
                            while (true) {
                                val moves = awaitPointerEvent().changes.filter { it.positionChangedIgnoreConsumed() }
                                if (moves.any { it.isConsumed }) parentMoveConsumed = true
                            }
                        }
                    }
                ) {
                    Box(Modifier.fillMaxSize().zoomable(zoomState, transformGestureHandler = handler))
                }
            }
        }
        return zoomState
    }

    private fun input(block: TouchInjectionScope.() -> Unit) {
        rule.onNodeWithTag("parent").performTouchInput(block)
        rule.waitForIdle()
    }

    private fun assertState(scale: Float, offset: Offset, state: ZoomState) {
        assertEquals(scale, state.scale, 0.05f)
        assertEquals(offset.x, state.offset.x, 2f)
        assertEquals(offset.y, state.offset.y, 2f)
    }

    /**
     * Two fingers on a horizontal line through (100, 100) move apart evenly, so the centroid stays
     * put and the zoom is to / from: 40 to 80 doubles the scale.
     */
    private fun pinchAboutCentre(from: Float, to: Float) = input {
        pinch(Offset(100 - from, 100f), Offset(100 - to, 100f), Offset(100 + from, 100f), Offset(100 + to, 100f))
    }

    @Test
    fun doubleTapZoomsInAtThePointAndBackOut() {
        val zoomState = show()
        // A single click leaves the state unchanged apart from the measured child bounds.
        input { click(Offset(50f, 50f)) }
        assertEquals(ZoomState(), zoomState.value.copy(childRect = null))
        input { doubleClick(Offset(50f, 50f)) }
        // From scale 1 the tap picks 3, and each offset is 50 * (3 - 1) = 100, inside the 400
        // limit.
        assertState(3f, Offset(100f, 100f), zoomState.value)
        input { doubleClick(Offset(50f, 50f)) }
        assertState(1f, Offset.Zero, zoomState.value)
        input { doubleClick(Offset(190f, 150f)) }
        // 190 * 2 and 150 * 2 are both below 3 * 200 - 200 = 400.
        assertState(3f, Offset(380f, 300f), zoomState.value)
    }

    @Test
    fun pinchZoomsAboutTheCentroidAndDragPans() {
        val zoomState = show()
        input { swipe(Offset(150f, 100f), Offset(100f, 100f)) }
        // At scale 1 the maximum translation is 0, so the drag is clamped away.
        assertState(1f, Offset.Zero, zoomState.value)
        pinchAboutCentre(40f, 80f)
        assertState(2f, Offset(100f, 100f), zoomState.value)
        input { swipe(Offset(150f, 100f), Offset(100f, 100f)) }
        // The 50 px swipe reaches the handler as 25 in the content's unscaled coordinates, and
        // times scale 2 it moves offset x by 50.
        assertState(2f, Offset(150f, 100f), zoomState.value)
        pinchAboutCentre(20f, 95f)
        // A factor of 4.75 would give 9.5, which is clamped exactly to the range end, hence the
        // zero tolerance.
        assertEquals(3f, zoomState.value.scale, 0f)
    }

    @Test
    fun conditionsDecideWhichGesturesMove() {
        val doubleTouch = show(TransformGestureHandler(OnDoubleTouchCondition()))
        doubleTouch.value = doubleTouch.value.copy(scale = 2f, offset = Offset(100f, 100f))
        input { swipe(Offset(150f, 100f), Offset(100f, 100f)) }
        // The one-finger swipe leaves the preset state as it was.
        assertState(2f, Offset(100f, 100f), doubleTouch.value)
        pinchAboutCentre(40f, 60f)
        // Zoom 1.5 takes scale 2 to 3, and the centroid is content point (100, 100), so the offset
        // becomes 100 + 100 * (3 - 2) = 200.
        assertState(3f, Offset(200f, 200f), doubleTouch.value)
    }

    @Test
    fun refusedDragIsLeftUnconsumed() {
        val withinX = show(TransformGestureHandler(WithinXBoundsTouchCondition()))
        input { swipe(Offset(150f, 100f), Offset(100f, 100f)) }
        assertState(1f, Offset.Zero, withinX.value)
        // The refused move stays unconsumed, so the parent still sees it.
        assertFalse(parentMoveConsumed)
    }
}
