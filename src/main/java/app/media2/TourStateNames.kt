package app.media2

/**
 * The player's sheets as TourStateSetter's kinds 8 to 25 open and close them (None: no sheet).
 */
enum class PlayerSheet { None, SubtitleSettings, GeneratedSubtitles, Playlist, Share, Gestures }

/** The player's model as TourStateSetter's 18-argument form names it. */
typealias PlayerModel = PlayerController
