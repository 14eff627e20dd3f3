package app.media2

/**
 * The stage a subtitle track's loading stopped at, as its failure reports it ("subtitle.stage"):
 * reading the bytes, recognising the format, parsing the cues, or the load as a whole.
 * SubtitleLoader2 and SubtitleLoadException name it SubtitleFormat (an import alias), a name the
 * subtitle style lists' object also has.
 */
enum class SubtitleErrorKind(val label: String) {
    Read("read"),
    Format("format"),
    Parse("parse"),
    Load("load"),
}
