package app.ui.shape

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import app.media2.focusSurface
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A TV surface's border is drawn by the first commit's BorderPainter (the stand-in's border element). */
@Config(application = Application::class, qualifiers = "w400dp-h400dp-television-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class SurfaceBorderTest {
    private fun draw(content: @androidx.compose.runtime.Composable () -> Unit): Bitmap {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { Box(Modifier.fillMaxSize().background(Color.White)) { content() } }
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        return bitmap
    }

    @Test
    fun aRecordingsRowBorderIsDrawnOnTheSurfaceEdge() {
        // The recordings screen's surface with a red border, 100 dp square at (40, 40).
        val bitmap = draw {
            focusSurface({}, Modifier.padding(40.dp).size(100.dp), RectangleShape, Color.Blue, Color.Blue, 1f, borderColor = Color.Red) {}
        }
        assertEquals(android.graphics.Color.RED, bitmap.getPixel(40, 90))
        assertEquals(android.graphics.Color.BLUE, bitmap.getPixel(90, 90))
        assertEquals(android.graphics.Color.WHITE, bitmap.getPixel(30, 90))
    }

    @Test
    fun aBorderInsetGrowsOutsideTheSurface() {
        // TV Material's inset moves the border outward by its width: 6 dp out, a 2 dp stroke.
        val bitmap = draw {
            Surface(
                onClick = {},
                modifier = Modifier.padding(40.dp).size(100.dp),
                shape = ClickableSurfaceDefaults.shape(RectangleShape),
                colors = ClickableSurfaceDefaults.colors(containerColor = Color.Blue, focusedContainerColor = Color.Blue),
                border = ClickableSurfaceDefaults.border(border = Border(BorderStroke(2.dp, Color.Red), 6.dp)),
            ) {}
        }
        assertEquals(android.graphics.Color.RED, bitmap.getPixel(34, 90))
        assertEquals(android.graphics.Color.WHITE, bitmap.getPixel(37, 90))
        assertEquals(android.graphics.Color.BLUE, bitmap.getPixel(41, 90))
    }
}
