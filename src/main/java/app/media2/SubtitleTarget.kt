package app.media2

/** A subtitle language chosen for a video: its code (such as "en-us") and its display name. */
data class SubtitleTarget(@JvmField val code: String, @JvmField val name: String)
