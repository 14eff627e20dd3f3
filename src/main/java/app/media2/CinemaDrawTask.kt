/*
 * Packs several unrelated callbacks into one function object: the private constructor stores an
 * integer kind, one Long and three untyped references, and invoke casts them back according to
 * kind. Kind 0 seeks an ExoPlayer to a cue, kind 1 moves a deletion target row to a new expected
 * revision with a guarded SQLite update, kind 2 draws content and then an image at a rectangle's
 * offset, kind 3 forwards to BlockViewKt.e, and any other kind fills per-character bounds for one
 * paragraph. The Long serves as a time, revision, packed size or packed text range depending on
 * kind, so each caller must pair kind with matching argument types. The per-character kind
 * advances a shared IntRef and FloatRef, so it expects one call per paragraph in text order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.text.Layout
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.text.AndroidParagraph
import androidx.compose.ui.text.ParagraphInfo
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.android.HorizontalPositionCache
import androidx.compose.ui.unit.IntSize
import androidx.media3.exoplayer.ExoPlayer
import io.intercom.android.sdk.blocks.ViewHolderGenerator
import io.intercom.android.sdk.blocks.lib.Blocks
import io.intercom.android.sdk.blocks.lib.models.Block
import io.intercom.android.sdk.survey.block.BlockViewKt
import kotlin.jvm.internal.Ref.FloatRef
import kotlin.jvm.internal.Ref.IntRef
import kotlin.jvm.internal.Ref.ObjectRef

// kind selects which captured operation invoke runs.
internal class CinemaDrawTask private constructor(
    private val kind: Int,
    private val timeValue: Long,
    private val primaryRef: Any?,
    private val secondaryRef: Any?,
    private val tertiaryRef: Any?,
) : (Any?) -> Any? {

    /**
     * Always builds kind 4; the Long is later split into a text range, and the IntRef and FloatRef
     * act as cursors that invoke advances, so one instance can be applied to each paragraph in
     * turn.
     */
    constructor(
        timeBeginMs: Long,
        timeText: FloatArray,
        textCounter: IntRef,
        textOffsetPx: FloatRef,
    ) : this(
        kind = 4,
        timeValue = timeBeginMs,
        primaryRef = timeText,
        secondaryRef = textCounter,
        tertiaryRef = textOffsetPx,
    )

    /**
     * Keeps the caller's kind unchanged, so the caller decides which branch of invoke these
     * references and the Long feed; nothing checks that they fit that branch.
     */
    constructor(
        next: Any?,
        finalize: Any?,
        timeoutIntervalMs: Long,
        ratePreference: Any?,
        wrapperKind: Int,
    ) : this(
        kind = wrapperKind,
        timeValue = timeoutIntervalMs,
        primaryRef = next,
        secondaryRef = finalize,
        tertiaryRef = ratePreference,
    )

    constructor(
        preferredEnclosureTypes: Any?,
        offset: Any?,
        reloadToken: Any?,
        positionUs: Long,
        wrapperKind: Int,
    ) : this(
        kind = wrapperKind,
        timeValue = positionUs,
        primaryRef = preferredEnclosureTypes,
        secondaryRef = offset,
        tertiaryRef = reloadToken,
    )

    /**
     * The argument is a SubtitleLine, SQLiteDatabase, ContentDrawScope, Context or ParagraphInfo
     * depending on kind, and it is cast without checks.
     */
    override fun invoke(dataSource: Any?): Any? {
        when (kind) {
            0 -> {
                val playerWithLogging = primaryRef as ExoPlayer
                val contentId = secondaryRef as PipelineState
                val sessionId = tertiaryRef as MutableState<String>
                val hls = dataSource as SubtitleLine
                // Maps the cue's start through RayTelemetry2 using the stored Long and the
                // PipelineState, seeks there, then resets the string state.
                val nativeSubtitleDelayMs = RayTelemetry2.seekPositionForCue(contentId, timeValue, hls.startMs)
                playerWithLogging.seekTo(nativeSubtitleDelayMs)
                sessionId.value = ""
                return Unit
            }

            1 -> {
                val store = primaryRef as SourceDeletionStore
                val subtitleTrackUrl = secondaryRef as SourceDeletionPlan
                val sourceResolver = tertiaryRef as RaySourceDeletionRecord
                val database = dataSource as SQLiteDatabase
                store.verifyPlan(database, subtitleTrackUrl)
                // A new attempt is refused when the record already has an acknowledgement or is
                // absent, or when the requested revision is negative, Long.MAX_VALUE or equal to
                // the current one; an old revision of 5 accepts 7 but not 5.
                val hasNewAttempt = sourceResolver.acknowledgement != null || sourceResolver.absent
                val oldAttempt = sourceResolver.attempt
                if (hasNewAttempt || timeValue < 0 || timeValue == Long.MAX_VALUE || timeValue == oldAttempt.expectedRevision) {
                    SourceDeletionStore.throwConflict()
                }
                // A fresh random request id lets the guarded update below tell this attempt apart
                // from the one it replaces.
                val newAttempt = sourceResolver.copy(
                    attempt = RaySourceDeletionAttempt(sourceId = oldAttempt.sourceId, requestId = java.util.UUID.randomUUID().toString(), expectedRevision = timeValue),
                )
                val attempt = newAttempt.attempt
                val updated = ContentValues().apply {
                    put("expected", timeValue)
                    put("request", attempt.requestId)
                    put("signature", store.targetSignature(subtitleTrackUrl, attempt, 0, null))
                }
                // Compare-and-set: the WHERE clause needs the old expected revision, the old
                // request id and state 0, so a row already changed by another writer matches zero
                // rows.
                val changed = database.update(
                    "targets",
                    updated,
                    "owner=? AND wrapper=? AND target=? AND expected=? AND request=? AND state=0",
                    arrayOf(
                        subtitleTrackUrl.owner,
                        subtitleTrackUrl.wrapper,
                        oldAttempt.sourceId,
                        oldAttempt.expectedRevision.toString(),
                        oldAttempt.requestId,
                    ),
                )
                // Only exactly one changed row lets the copied record be returned.
                if (changed != 1) SourceDeletionStore.throwConflict()
                return newAttempt
            }

            2 -> {
                val position = primaryRef as Rect
                val temp = secondaryRef as ObjectRef<*>
                val bytesRead = timeValue
                val previousPayload = tertiaryRef as ColorFilter?
                val onUiThread = dataSource as ContentDrawScope
                // Content is drawn first so the image lands on top of it.
                onUiThread.drawContent()
                val drawScope = onUiThread
                drawScope.drawContext.transform.translate(position.left, position.top)
                try {
                    // The Long holds the source width in its high 32 bits and the height in its
                    // low 32; (200 shl 32) or 100 gives IntSize(200, 100).
                    onUiThread.drawImage(temp.element as ImageBitmap, srcSize = IntSize((bytesRead shr 32).toInt(), bytesRead.toInt()), colorFilter = previousPayload)
                } finally {
                    // Undoing the translation in finally keeps later drawing in this scope
                    // unshifted even if drawImage throws.
                    drawScope.drawContext.transform.translate(-position.left, -position.top)
                }
                return Unit
            }

            // Passes the three references, the Long and the Context to BlockViewKt.e and returns
            // its result.
            3 -> return BlockViewKt.e(
                primaryRef as Blocks,
                secondaryRef as Block,
                tertiaryRef as ViewHolderGenerator,
                timeValue,
                dataSource as Context,
            )
            else -> {
                // Fills left, top, right and bottom for each character of the range, then shifts them by the running vertical offset.
                val bounds = primaryRef as FloatArray
                val arrayIndex = secondaryRef as IntRef
                val topOffset = tertiaryRef as FloatRef
                val paragraphInfo = dataSource as ParagraphInfo
                // The range start comes from the high 32 bits and the end from the low 32.
                val range = TextRange((timeValue shr 32).toInt(), timeValue.toInt())
                // Clamping keeps only the overlap with this paragraph; a range 3..8 and a
                // paragraph spanning 5..12 give 5..8, which becomes local 0..3.
                val startOffset = maxOf(paragraphInfo.startIndex, range.start)
                val endOffset = minOf(paragraphInfo.endIndex, range.end)
                val adjustedSplitter = with(paragraphInfo) { TextRange(startOffset.toLocalIndex(), endOffset.toLocalIndex()) }
                var arrayStart = arrayIndex.element
                val paragraph = paragraphInfo.paragraph
                val textLayout = (paragraph as AndroidParagraph).textLayout
                val startLocation = adjustedSplitter.start
                val endLocation = adjustedSplitter.end
                val layout = textLayout.layout
                val length = layout.text.length
                if (startLocation < 0) {
                    throw IllegalArgumentException("startOffset must be > 0")
                }
                if (startLocation >= length) {
                    throw IllegalArgumentException("startOffset must be less than text length")
                }
                if (endLocation <= startLocation) {
                    throw IllegalArgumentException("endOffset must be greater than startOffset")
                }
                if (endLocation > length) {
                    throw IllegalArgumentException("endOffset must be smaller or equal to text length")
                }
                // Four floats go out per character, so 3 characters from cursor 10 need an array
                // of at least 22.
                if (bounds.size - arrayStart < (endLocation - startLocation) * 4) {
                    throw IllegalArgumentException(
                        "array.size - arrayStart must be greater or equal than " +
                            "(endOffset - startOffset) * 4",
                    )
                }
                // The end offset is exclusive, so the last line is the one holding endLocation -
                // 1.
                val startLine = layout.getLineForOffset(startLocation)
                val endLine = layout.getLineForOffset(endLocation - 1)
                val textPaint = HorizontalPositionCache(textLayout)
                for (lineIndex in startLine..endLine) {
                    val lineStart = layout.getLineStart(lineIndex)
                    val lineEnd = textLayout.getLineEnd(lineIndex)
                    val segmentStartOffset = maxOf(startLocation, lineStart)
                    val segmentEndOffset = minOf(endLocation, lineEnd)
                    val segmentTop = textLayout.getLineTop(lineIndex)
                    val segmentBottom = textLayout.getLineBottom(lineIndex)
                    val isLtrParagraph = layout.getParagraphDirection(lineIndex) == Layout.DIR_LEFT_TO_RIGHT
                    for (charOffset in segmentStartOffset until segmentEndOffset) {
                        val isRtlChar = layout.isRtlCharAt(charOffset)
                        // Primary positions are used when the character's direction matches the
                        // paragraph's and secondary ones otherwise; for right-to-left characters
                        // the pair is swapped, so the first value is taken at the offset after the
                        // character.
                        val (startAdvance, endAdvance) = when {
                            isLtrParagraph && !isRtlChar -> {
                                textPaint.getPrimaryDownstream(charOffset) to
                                    textPaint.getPrimaryUpstream(charOffset + 1)
                            }

                            isLtrParagraph && isRtlChar -> {
                                val end = textPaint.getSecondaryDownstream(charOffset)
                                textPaint.getSecondaryUpstream(charOffset + 1) to end
                            }

                            !isLtrParagraph && isRtlChar -> {
                                val end = textPaint.getPrimaryDownstream(charOffset)
                                textPaint.getPrimaryUpstream(charOffset + 1) to end
                            }

                            else -> {
                                textPaint.getSecondaryDownstream(charOffset) to
                                    textPaint.getSecondaryUpstream(charOffset + 1)
                            }
                        }
                        // Each character fills four consecutive slots: start position, line top,
                        // end position, line bottom.
                        bounds[arrayStart++] = startAdvance
                        bounds[arrayStart++] = segmentTop
                        bounds[arrayStart++] = endAdvance
                        bounds[arrayStart++] = segmentBottom
                    }
                }
                val arrayEnd = arrayIndex.element + adjustedSplitter.length * 4
                var index = arrayIndex.element
                // Slots 1 and 3 of each group, top and bottom, are moved from paragraph to
                // whole-text coordinates; with a running offset of 40, a line top of 0 becomes 40.
                while (index < arrayEnd) {
                    bounds[index + 1] += topOffset.element
                    bounds[index + 3] += topOffset.element
                    index += 4
                }
                // Advancing both shared refs makes the next paragraph's call write after these
                // entries and sit below this paragraph's height.
                arrayIndex.element = arrayEnd
                topOffset.element += paragraph.height
                return Unit
            }
        }
    }

}
