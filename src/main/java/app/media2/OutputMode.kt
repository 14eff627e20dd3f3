package app.media2

/** Whether a live subtitle session shows a translation or the channel's own language. */
enum class OutputMode {
    Translated,
    SameLanguage,
}
