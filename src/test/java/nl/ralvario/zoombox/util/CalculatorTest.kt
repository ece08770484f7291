/*
 * Checks Calculator's translation formulas with fixed numbers. It also runs the zoom animation
 * extension on a TransformableState whose transform callback does nothing: a zero scale is refused
 * before any update, and the frame-by-frame animation ends exactly at the target state.
 */
package nl.ralvario.zoombox.util

import androidx.compose.foundation.gestures.TransformableState
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.runBlocking
import nl.ralvario.zoombox.ZoomState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class CalculatorTest {
    @Test
    fun translationRules() {
        assertEquals(200f, Calculator.calculateMaxTranslation(scale = 2f, sizePx = 200), 0f)
        assertEquals(0f, Calculator.calculateMaxTranslation(scale = 1f, sizePx = 200), 0f)
        // Inside the range, clamped where the child would stop covering the box, and at 0.
        assertEquals(100f, Calculator.calculateFutureTranslation(3f, 50f, 200, 200), 0f)
        // 190 * (3 - 1) = 380 is still under 3 * 200 - 200 = 400.
        assertEquals(380f, Calculator.calculateFutureTranslation(3f, 190f, 200, 200), 0f)
        // 250 * 2 = 500 is clamped to 400.
        assertEquals(400f, Calculator.calculateFutureTranslation(3f, 250f, 200, 200), 0f)
        // A child of 50 gives 3 * 50 - 200, which is below 0, so the upper limit is 0.
        assertEquals(0f, Calculator.calculateFutureTranslation(3f, 50f, 200, 50), 0f)
    }

    @Test
    fun animateZoomByRefusesZeroScale() {
        val updates = mutableListOf<ZoomState>()
        assertThrows(IllegalArgumentException::class.java) {
            runBlocking {
                // require runs before transform, so no frame is ever produced.
                TransformableState { _, _, _ -> }.animateZoomBy(
                    previousZoomState = ZoomState(),
                    scale = 0f,
                    touchPoint = Offset(50f, 50f),
                    size = IntSize(200, 200),
                    childImageBounds = Rect(0f, 0f, 200f, 200f),
                    onZoomUpdated = { updates += it },
                )
            }
        }
        assertEquals(emptyList<ZoomState>(), updates)
    }

    @Test
    fun animateZoomByEndsAtTheNextState() {
        // This frame clock advances 16 ms per call. Placed in the runBlocking context, it lets
        // animateTo step through its frames without a window.
        val clock = object : MonotonicFrameClock {
            var nanos = 0L
            override suspend fun <R> withFrameNanos(onFrame: (Long) -> R) =
                onFrame(nanos.also { nanos += 16_000_000 })
        }
        val next = ZoomState(scale = 2f, offset = Offset(50f, 20f))
        var last = ZoomState()
        runBlocking(clock) {
            TransformableState { _, _, _ -> }.animateZoomBy(ZoomState(3f, Offset(100f, 100f)), next) { last = it }
        }
        // The last update equals next as a whole, so the animation's final progress value is
        // exactly 1.
        assertEquals(next, last)
    }
}
