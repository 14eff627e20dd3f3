package app.media2

/**
 * The enums SubtitleModeSwitchMap's two tables are laid over, which no other file names. A reading
 * from the tables' shape alone: the first table sets ordinals 0 to 3, so the mode has four values,
 * and Subtitles is the one name the file keeps; the other three names are lost and stand here as
 * placeholders. The second table sets ordinals 0 and 1 and names Favourite.
 */
enum class SubtitleMode { Subtitles, Mode1, Mode2, Mode3 }

/** The second table's two values (a reading: All is the unnamed first one). */
enum class FavouriteFilter { All, Favourite }
