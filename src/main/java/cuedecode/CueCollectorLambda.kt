package cuedecode

import androidx.media3.common.util.Consumer
import androidx.media3.common.text.Cue
import androidx.media3.extractor.text.CuesWithTiming
import app.media2.CueErrors
import app.media2.DecodedCues
import app.media2.EncodedCueBlock
import kotlin.jvm.internal.Ref

/**
 * Kind 3: the consumer SidecarCueDecoder hands media3's SubRip parser for one cue [block]: it runs
 * [onCue] for each cue the parser gives and keeps it in [result] as the block's decoded cues. A block
 * that yields a second cue, or a cue whose times are not the block's timing line, is invalid.
 */
class CueCollectorLambda(
    private val kind: Int,
    private val onCue: () -> Any?,
    private val result: Ref.ObjectRef<Any?>,
    private val block: EncodedCueBlock,
) : Consumer<CuesWithTiming> {
    override fun accept(value: CuesWithTiming) {
        onCue()
        if (result.element != null || value.startTimeUs != block.startUs || value.endTimeUs != block.endUs) {
            CueErrors.invalid()
        }
        result.element = DecodedCues(value.startTimeUs, value.endTimeUs, value.cues, value.cues.all { it.line == Cue.DIMEN_UNSET })
    }
}
