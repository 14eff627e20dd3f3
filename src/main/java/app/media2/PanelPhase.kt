package app.media2

/**
 * The player panel open (CallbackAction kind 7, its Back): from the menu (0) the panel closes and
 * its callback runs; a page under the subtitle settings (3) goes back to them, a playlist item (6)
 * to the playlist; any other closes.
 */
enum class PanelPhase { Menu, None, SubtitleSettings, SubtitleDetails, Audio, Playlist, PlaylistItem }
