/*
 * Example host app: a window with plain shapes that zoom on double click, pinch and drag, and a
 * line that shows the current scale and offset. Start it with mvn -B test-compile exec:java.
 */
package nl.ralvario.zoombox.example

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.BasicText
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import nl.ralvario.zoombox.rememberMutableZoomState
import nl.ralvario.zoombox.zoomable

fun main() = application {
    Window(onCloseRequest = ::exitApplication, title = "zoombox example") {
        val zoomState = rememberMutableZoomState()
        val state = zoomState.value
        Column {
            BasicText("scale %.2f, offset (%.0f, %.0f)".format(state.scale, state.offset.x, state.offset.y))
            Box(Modifier.fillMaxSize().clipToBounds()) {
                Canvas(Modifier.fillMaxSize().zoomable(zoomState)) {
                    drawRect(Color(0xFF1E3A5F))
                    drawCircle(Color(0xFFF2C14E), radius = size.minDimension / 4, center = center)
                    drawRect(Color(0xFFE4572E), Offset(20f, 20f), Size(size.width / 5, size.height / 5))
                }
            }
        }
    }
}
