package app.ray.tasks

import app.media2.SidecarBlock

/**
 * SubtitleLoader2's view of one subtitle file's text: the cue blocks [cues] and, for WebVTT, the
 * STYLE payloads [styles] that WebVttParser.flushBlock found in [text]. [render] gives a block's
 * own text (a cue with its identifier and timing line, or a style payload), which the parsers read.
 * A SubRip file is parsed with media3's SubRip parser; WebVTT cues are parsed one by one with their
 * styles, so [skipStyles] tells that no SubRip parser is needed.
 */
class CueTextRenderer(
    private val text: String,
    @JvmField val isVtt: Boolean,
    @JvmField val cues: List<SidecarBlock>,
    @JvmField val styles: List<SidecarBlock>,
) {
    val skipStyles: Boolean get() = isVtt

    fun render(block: SidecarBlock): String = text.substring(block.start, block.end)
}
