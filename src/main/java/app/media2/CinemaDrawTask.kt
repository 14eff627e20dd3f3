package app.media2

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.text.Layout
import androidx.compose.runtime.MutableState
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
     * Always kind 4, which runs the character-bounds branch of invoke.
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
     * The caller chooses the kind; the Long argument becomes timeValue.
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
     * What dataSource must be depends on kind; a kind paired with the wrong argument types fails
     * on the casts below.
     */
    override fun invoke(dataSource: Any?): Any? {
        when (kind) {
            0 -> {
                val playerWithLogging = primaryRef as ExoPlayer
                val contentId = secondaryRef as PipelineState
                val sessionId = tertiaryRef as MutableState<String>
                val hls = dataSource as SubtitleLine
                // The position comes from the cue start and timeValue, and the session state is
                // reset to an empty string once it has been passed on.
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
                store.prepare(database, subtitleTrackUrl)
                // The reschedule is refused if the record already has an outcome or is finished,
                // or if the new expected time is negative, Long.MAX_VALUE or the same as the
                // current one.
                val hasNewAttempt = sourceResolver.outcome != null || sourceResolver.finished
                val oldAttempt = sourceResolver.attempt
                if (hasNewAttempt || timeValue < 0 || timeValue == Long.MAX_VALUE || timeValue == oldAttempt.expected) {
                    SourceDeletionStore.failNotReschedulable()
                }
                val newAttempt = sourceResolver.copy(
                    attempt = RaySourceDeletionAttempt(oldAttempt.target, java.util.UUID.randomUUID().toString(), timeValue),
                )
                val attempt = newAttempt.attempt
                val updated = ContentValues().apply {
                    put("expected", timeValue)
                    put("request", attempt.request)
                    put("signature", store.signature(subtitleTrackUrl, attempt, 0, null))
                }
                // Compare-and-set: the row matches only while its expected time, request and state
                // 0 are still what this attempt last read, so a concurrent change makes the count
                // differ from 1. SQLite selection arguments are strings, which is why expected is
                // passed through toString.
                val changed = database.update(
                    "targets",
                    updated,
                    "owner=? AND wrapper=? AND target=? AND expected=? AND request=? AND state=0",
                    arrayOf(
                        subtitleTrackUrl.owner,
                        subtitleTrackUrl.wrapper,
                        oldAttempt.target,
                        oldAttempt.expected.toString(),
                        oldAttempt.request,
                    ),
                )
                if (changed != 1) SourceDeletionStore.failStaleUpdate()
                return newAttempt
            }

            2 -> {
                val position = primaryRef as j3.c_2
                val temp = secondaryRef as ObjectRef<*>
                val bytesRead = timeValue
                val previousPayload = tertiaryRef as k3.s_2
                val onUiThread = dataSource as c4.j0_2
                onUiThread.a()
                val drawScope = onUiThread.U
                (drawScope.V.V as k7.u_2).A(position.a, position.b)
                try {
                    m3.e_2.O(onUiThread, temp.element as k3.f_2, bytesRead, 0L, 0.0f, previousPayload, 0, 890)
                } finally {
                    (drawScope.V.V as k7.u_2).A(-position.a, -position.b)
                }
                return Unit
            }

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
                val paragraphInfo = dataSource as n4.p_2
                // Clamps the requested range to this paragraph's range.
                val startOffset = maxOf(paragraphInfo.b, n4.n0_2.f(timeValue))
                val endOffset = minOf(paragraphInfo.c, n4.n0_2.e(timeValue))
                val adjustedSplitter = n4.e0_2.b(paragraphInfo.d(startOffset), paragraphInfo.d(endOffset))
                var arrayStart = arrayIndex.element
                val paragraph = paragraphInfo.a
                val textLayout = paragraph.d as o4.j
                val startLocation = n4.n0_2.f(adjustedSplitter)
                val endLocation = n4.n0_2.e(adjustedSplitter)
                val layout = textLayout.f
                val length = layout.text.length
                if (startLocation < 0) {
                    t4.a_2.a("startOffset must be > 0")
                }
                if (startLocation >= length) {
                    t4.a_2.a("startOffset must be less than text length")
                }
                if (endLocation <= startLocation) {
                    t4.a_2.a("endOffset must be greater than startOffset")
                }
                if (endLocation > length) {
                    t4.a_2.a("endOffset must be smaller or equal to text length")
                }
                // Four floats per character. For example, 3 characters written from index 8 need
                // 12 free slots, filling indices 8 to 19.
                if (bounds.size - arrayStart < (endLocation - startLocation) * 4) {
                    t4.a_2.a(
                        "array.size - arrayStart must be greater or equal than " +
                            "(endOffset - startOffset) * 4",
                    )
                }
                val startLine = layout.getLineForOffset(startLocation)
                // The end is exclusive, so the last character's line comes from endLocation - 1.
                val endLine = layout.getLineForOffset(endLocation - 1)
                val textPaint = j4.h_2(textLayout)
                for (lineIndex in startLine..endLine) {
                    val lineStart = layout.getLineStart(lineIndex)
                    val lineEnd = textLayout.f(lineIndex)
                    // Clips the range to the current line so that each character gets the top and
                    // bottom of the line it sits on.
                    val segmentStartOffset = maxOf(startLocation, lineStart)
                    val segmentEndOffset = minOf(endLocation, lineEnd)
                    val segmentTop = textLayout.g(lineIndex)
                    val segmentBottom = textLayout.e(lineIndex)
                    val isLtrParagraph = layout.getParagraphDirection(lineIndex) == Layout.DIR_LEFT_TO_RIGHT
                    for (charOffset in segmentStartOffset until segmentEndOffset) {
                        val isRtlChar = layout.isRtlCharAt(charOffset)
                        // In both right-to-left character cases, the value computed at charOffset
                        // + 1 is stored first and the one at charOffset second.
                        val (startAdvance, endAdvance) = when {
                            isLtrParagraph && !isRtlChar -> {
                                textPaint.a(charOffset, false, false, true) to
                                    textPaint.a(charOffset + 1, true, true, true)
                            }

                            isLtrParagraph && isRtlChar -> {
                                val end = textPaint.a(charOffset, false, false, false)
                                textPaint.a(charOffset + 1, true, true, false) to end
                            }

                            !isLtrParagraph && isRtlChar -> {
                                val end = textPaint.a(charOffset, false, false, true)
                                textPaint.a(charOffset + 1, true, true, true) to end
                            }

                            else -> {
                                textPaint.a(charOffset, false, false, false) to
                                    textPaint.a(charOffset + 1, true, true, false)
                            }
                        }
                        bounds[arrayStart++] = startAdvance
                        bounds[arrayStart++] = segmentTop
                        bounds[arrayStart++] = endAdvance
                        bounds[arrayStart++] = segmentBottom
                    }
                }
                // This walk starts again from the caller's starting index rather than from the
                // advanced arrayStart, and it adds the running offset only to the top and bottom
                // slots of each group of four.
                val arrayEnd = arrayIndex.element + n4.n0_2.d(adjustedSplitter) * 4
                var index = arrayIndex.element
                while (index < arrayEnd) {
                    bounds[index + 1] += topOffset.element
                    bounds[index + 3] += topOffset.element
                    index += 4
                }
                // The shared index and offset are advanced, so the next invocation appends after
                // these entries and shifts them further down.
                arrayIndex.element = arrayEnd
                topOffset.element += paragraph.c()
                return Unit
            }
        }
    }

}
