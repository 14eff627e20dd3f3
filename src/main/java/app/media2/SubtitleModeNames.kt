package app.media2

/**
 * The second enum SubtitleModeSwitchMap's tables are laid over, which no other file names. A reading
 * from the table's shape alone: it sets ordinals 0 and 1 and names Favourite; All is the unnamed first.
 */
enum class FavouriteFilter { All, Favourite }
