package app.media2

/**
 * The channel controls' store under the name the channel screens and the parental PIN dialog give
 * it (PlaybackSettingsEffect hands a ChannelControlStore to PinSubmitAction's RayChannelManagement).
 */
typealias RayChannelManagement = ChannelControlStore

/** A parental PIN is 4 to 8 digits (the PIN dialog checks it under the store's name). */
fun ChannelControlStore.Companion.isValidPin(pin: String): Boolean = KeyHelper.isValidPin(pin)
