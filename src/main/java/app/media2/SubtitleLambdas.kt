/*
 * A single function object whose kind selects one of many small callbacks. These include list key
 * selectors, full-row grid spans, a bottom line and an icon drawn on a canvas, a subtitle view
 * factory, capitalisation and no-op handlers. The long constructor drops all its arguments and
 * fixes kind 27. Each branch casts params to the type it expects, so a value of another type
 * throws ClassCastException.
 */
package app.media2

import android.content.Context
import android.view.View
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.media3.ui.SubtitleView
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke

class SubtitleLambdas(
    private val kind: Int
) : (Any?) -> Any? {
    constructor(panelState: PanelState, mediaItem: MediaItem, repository: SubtitleRepository2, scope: CoroutineScope, videoState: ExoPlayer, play: SnapshotStateList<*>, toggleVideo: SnapshotStateList<*>, listRows: MutableState<Int>, tinyZone: MutableState<Int>, scrollZone: MutableState<Int>, rowIndex: MutableState<Int?>, columnIndex: MutableState<Int?>, progress: MutableState<Float>, loading: MutableState<Boolean>, page: MutableState<Int>, visible: MutableState<Boolean>, focusTarget: MutableState<FocusRequester?>, label: MutableState<String>, expanded: MutableState<Boolean>, muted: MutableState<Boolean>, context: Context, confirmed: MutableState<Boolean?>, extraState: MutableState<*>) : this(27)

    /**
     * @param params 根据处理逻辑决定参数类型
     */
    override fun invoke(params: Any?): Any? {
        // Any kind not listed falls to the else branch, which turns a graphics layer upside down.
        return when (kind) {
            // Kinds 27, 24, 25 and 14 only check the argument's type and return Unit.
            27 -> {
                params as Boolean

                Unit
            }
            24 -> {
                params as String

                Unit
            }
            25 -> {
                params as String

                Unit
            }
            12 -> {
                params as ItemValue

                // A saved folder's key: its address, which is unique among the saved folders.
                params.uri
            }
            28 -> {
                params as DownloadItem

                // Fields other than message, isComplete and error carry over from the original
                // item unchanged.
                params.copy(
                    message = "Account changed. Start subtitles or Assistant again.",
                    isComplete = false,
                    error = null
                )
            }
            // Kinds 16, 17 and 9 all key a MediaItem by its id.
            17 -> {
                params as MediaItem

                params.id
            }
            16 -> {
                params as MediaItem

                params.id
            }

            19 -> {
                params as PhonePlayerTrack

                // A sidecar track's key is "sidecar-" plus its id. Any other track joins its
                // track-group id and index, so group id "a" with index 2 gives "a-2", and a
                // missing group gives "null-2".
                params.sidecarId?.let {
                    "sidecar-$it"
                } ?: "${params.group?.mediaTrackGroup?.id}-${params.index}"
            }

            22 -> {
                params as TvLanguage

                params.code
            }


            // A span of maxLineSpan makes the item fill a whole grid row for each of these kinds.
            5, 20, 11, 1, 4, 8, 10 -> {
                params as LazyGridItemSpanScope

                GridItemSpan(params.maxLineSpan)
            }
            2 -> {
                params as RayChannelSource

                params.id
            }
            3, 6 -> {
                params as Channel

                params.id
            }
            // Kind 0 returns the genre, so channels that share a genre yield equal values.
            0 -> {
                params as Channel

                params.genre
            }
            9 -> {
                params as MediaItem

                params.id
            }


            14 -> {
                params as Long

                Unit
            }
            // Returns the string itself after the type check.
            21 -> {
                params as String
            }
            23 -> {
                params as DrawScope
                // 沿底边画一条半透明的线
                val color = Color.White.copy(alpha = 0.2f)
                // The line runs from (0, height) to (width, height).
                val height = params.size.height
                val start = Offset(0.0f, height)
                val width = params.size.width
                val bottom = params.size.height
                val end = Offset(width, bottom)
                // The stroke is 1.5 px wide, and butt caps end it exactly at both edges.
                params.drawLine(color, start, end, 1.5f, StrokeCap.Butt)

                Unit
            }
            18 -> {
                params as DrawScope

                // 以 1/30 边长为单位，画一个描边圆角框和框内的几条线
                val unit = params.size.minDimension / 30f
                val color = Color.White
                val topLeft = Offset(2.5f * unit, 3.5f * unit)
                val rectSize = Size(25.0f * unit, 18.0f * unit)
                val radius = 4.0f * unit
                val cornerRadius = CornerRadius(radius, radius)
                val strokeWidth = unit * 1.9f
                params.drawRoundRect(color, topLeft, rectSize, cornerRadius, Stroke(strokeWidth))
                // The box ends at y = 21.5 units. The two strokes from x = 8 run down from y 21 to
                // 25.5, then diagonally back up to (13, 21), forming a tail below it.
                val x = 8.0f * unit
                val firstY = 21.0f * unit
                val secondY = 25.5f * unit
                params.drawLine(color, Offset(x, firstY), Offset(x, secondY), strokeWidth, StrokeCap.Round)
                params.drawLine(color, Offset(x, secondY), Offset(13.0f * unit, firstY), strokeWidth, StrokeCap.Round)
                // Two horizontal lines inside the box start at x = 8. The lower one, at y = 15,
                // stops at 18.5 units, shorter than the upper one's 22.
                val upperY = 9.5f * unit
                params.drawLine(color, Offset(x, upperY), Offset(22.0f * unit, upperY), strokeWidth, StrokeCap.Round)
                val middleY = 15.0f * unit
                params.drawLine(color, Offset(x, middleY), Offset(unit * 18.5f, middleY), strokeWidth, StrokeCap.Round)

                Unit
            }


            7 -> {
                params as PlayerView

                // Detaches any player from the view and returns Unit.
                params.setPlayer(null)
            }
            13 -> {
                params as String

                // 首字符转成标题大写
                if (params.isNotEmpty()) {
                    // For example, "hello" becomes "Hello". An empty string is returned as is,
                    // because params[0] would throw on it.
                    params[0].titlecaseChar() + params.substring(1)
                } else {
                    params
                }
            }
            15, 26 -> {
                params as Context

                val view: View = SubtitleView(params, null)
                // Kind 26 keeps the subtitle view out of focus, for both key and touch navigation.
                // Kind 15 leaves the default focus settings.
                if (kind == 26) {
                    view.setFocusable(false)
                    view.setFocusableInTouchMode(false)
                }
                view
            }
            else -> {
                params as GraphicsLayerScope

                // Rotating by 180 degrees about Z flips the layer's content upside down.
                params.rotationZ = 180.0f
                Unit
            }
        }
    }
}
