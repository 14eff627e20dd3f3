package app.media2

/** A volume key or button press: one step up, one step down, or mute on/off. */
enum class VolumeCommand {
    Raise,
    Lower,
    ToggleMute,
}
