/*
 * Groups a player's audio and subtitle tracks; both lists default to empty.
 */
package app.media2

data class PhonePlayerTracks(
    val audio: List<TvPlayerTrack> = emptyList(),
    val subtitles: List<TvPlayerTrack> = emptyList(),
)
