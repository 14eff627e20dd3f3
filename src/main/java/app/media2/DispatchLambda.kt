/*
 * Maps an integer kind to one of many small single-argument operations. They cover byte-to-hex
 * formatting, reading keys or ids, marking headings, drawing decorations, ranking discovered
 * devices, building decoder options, detaching a player, syncing a file, launching background
 * work, encoding query pairs and reading loader positions. Each branch casts the argument to the
 * type it expects, so a mismatched argument throws ClassCastException. Branches run only for their
 * side effects return Unit. Kinds with no branch, such as 6 or 18, fall to the default byte
 * formatter.
 */
package app.media2

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.source.SequenceableLoader
import androidx.media3.ui.PlayerView
import io.garronor.ray.RaySoftwareAudioDecoder
import kotlinx.coroutines.launch
import java.io.File
import java.net.URLEncoder
import java.nio.channels.FileChannel
import java.nio.file.StandardOpenOption
import java.util.Locale

// Single-argument lambda shared by several call sites; kind selects the behaviour.
class DispatchLambda(val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            // Unsigned two-digit hex of a byte.
            0, 1, 2, 3 -> String.format(Locale.ROOT, "%02x", (arg as Byte).toInt() and 0xff)
            4 -> (arg as KeyedEntry).key
            5 -> (arg as SourceEntry).id
            7 -> (arg as PendingEdit).targetKey()
            8, 14 -> {
                (arg as SemanticsPropertyReceiver).heading()
                Unit
            }
            9 -> {
                with(arg as DrawScope) {
                    // The center is fixed in dp and does not depend on the canvas size.
                    val center = Offset(224.4f.dp.toPx(), 267.8f.dp.toPx())
                    // Concentric faint rings around a fixed center.
                    for (radius in listOf(73.7f, 85.8f, 97.9f, 110.0f, 122.1f, 133.1f, 144.1f, 155.1f, 167.2f)) {
                        // Each of the nine radii is drawn as a 2.2 dp stroke at 4% alpha.
                        drawCircle(
                            color = Color(0xFF03A9F4).copy(alpha = 0.04f),
                            radius = radius.dp.toPx(),
                            center = center,
                            style = Stroke(width = 2.2f.dp.toPx()),
                        )
                    }
                }
                Unit
            }
            10 -> {
                with(arg as DrawScope) {
                    val edge = 2f
                    val inset = edge.dp.toPx()
                    val cornerRadius = 6.dp.toPx()
                    // Left and top border joined by a rounded top-left corner.
                    val path = Path()
                    path.moveTo(inset, size.height)
                    path.lineTo(inset, inset + cornerRadius)
                    // With edge 2, the arc box is a square of side twice the corner radius, e.g.
                    // inset 2 dp and radius 6 dp give a box from 2 to 14 dp.
                    val arcExtent = edge * cornerRadius + inset
                    // Starts at 180° and sweeps 90°, turning from the left edge to the top edge.
                    path.arcTo(Rect(inset, inset, arcExtent, arcExtent), 180.0f, 90.0f, false)
                    path.lineTo(size.width, inset)
                    drawPath(path, Color(0xFFD7EAFF), style = Stroke(width = 4.dp.toPx()))
                }
                Unit
            }
            11 -> {
                val device = arg as DiscoveredDevice
                // Ranks by enum ordinal (8 or 9 give 1, 11 gives 0, others 2), so reordering that
                // enum changes the ranking.
                when (device.kind.ordinal) {
                    8, 9 -> 1
                    11 -> 0
                    else -> 2
                }
            }
            // Gives 1 when the name starts with "Ray on " in any letter case.
            12 -> if ((arg as DiscoveredDevice).name.startsWith("Ray on ", ignoreCase = true)) 1 else 0
            13 -> (arg as DiscoveredDevice).name.length
            15, 16 -> {
                val name = arg as String
                // Kinds 15 and 16 build the same option from the name.
                DecoderOption(RaySoftwareAudioDecoder(name), name, "ray.ffmpeg")
            }
            17 -> {
                (arg as PlayerView).player = null
                Unit
            }
            19 -> {
                val file = arg as File
                // Flush the file's contents to storage.
                FileChannel.open(file.toPath(), StandardOpenOption.READ).use { channel -> channel.force(true) }
                Unit
            }
            23 -> {
                val work = arg as Function0<*>
                // Returns as soon as the work is scheduled, before it runs.
                BackgroundScope.scope.launch { work() }
                Unit
            }
            25 -> {
                val pair = arg as Pair<*, *>
                (pair.first as String) + "=" + URLEncoder.encode(pair.second as String, "UTF-8")
            }
            27 -> (arg as SequenceableLoader).bufferedPositionUs
            // True unless the value is Long.MIN_VALUE, which media3 uses to mean end of source.
            28 -> (arg as Long) != Long.MIN_VALUE
            // Hex of a byte using the default locale.
            else -> String.format("%02x", arg as Byte)
        }
    }
}
