package app.media2

// The two enums SubtitleModeSwitchMap.java maps (the `when` table of one lost file that switches
// over both), written from the map and from the first-commit files that set their values.

/**
 * Which picker of the Cinema TV filters is open (CinemaTvFilters' four choice rows); null when none.
 * NavigationStateAction kinds 15 to 19 open the Subtitles or Dubbing language picker, and a pick
 * sets that row and closes it (DispatchLambda kind 16; DeferredTask kinds 27, 28 for the codec and
 * the duration).
 */
// Reading: SubtitleModeSwitchMap's table has at least four ordinals; NavigationStateAction names
// Subtitles and Dubbing, the other two are the filters' remaining picker rows, in CinemaTvFilters' order.
enum class SubtitleMode { Subtitles, Dubbing, Duration, Codec }

/**
 * The Cinema TV filters' two status toggles (CinemaTvFilters.watchedOnly and favouritesOnly), the
 * option a status toggle stands for (MediaDialogs.statusToggle).
 */
// Reading: SubtitleModeSwitchMap's second table has Favourite at ordinal 1; the filters hold one
// other status flag, watchedOnly, at ordinal 0.
enum class FavouriteFilter : StatusOption { Watched, Favourite }
