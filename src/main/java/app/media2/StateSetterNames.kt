package app.media2

// The names StateSetterLambda's kinds 10, 11, 15-21 and 22 use. Kind 10's is the account settings'
// page (RayScreenContent makes that kind); no file holds the others, and nothing in any file makes
// those kinds; they are written from the lambda's use alone.

/** Kind 10's stored selection: the account settings' page (RayScreenContent's tab setter). */
typealias PlaybackSelection = AccountPage

/** Kind 11's mode, chosen by ordinal. */
enum class PlaybackMode

/** Kind 22's filter argument. */
class FilterTarget

/** The settings' composition local the text setters read. */
object SettingsLocals {
    @JvmField val localSettings: Any? = null
}
