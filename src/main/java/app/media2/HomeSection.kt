package app.media2

/**
 * The sections of the channels home, named as the routes of ScreenRoutes.secondaryScreens, in the
 * same order. [defaultVisible] is the layout a reset of the home layout restores.
 */
enum class HomeSection(val defaultVisible: Boolean = true) {
    LiveTv,
    Guide,
    Movies,
    Series,
    Favorites,
    Recents,
    Sources,
    Discover,
}
