package app.media2

/**
 * The experiences the tab bar switches between. The order is the one the callers' ordinal
 * switches assume (0 Cinema, 1 Studio, 2 Capture, 3 Beam, 4 Channels).
 */
enum class ExperienceType(
    val title: String,
    val label: String,
    val description: String,
    val statusLabel: String,
) {
    Cinema("Ray Cinema", "Cinema", "Videos on this device and on network folders.", "Playback ready"),
    Studio("Ray Studio", "Studio", "Subtitles made for your videos.", "Cloud"),
    Capture("Ray Capture", "Capture", "Screen and camera recordings.", "Ready"),
    Beam("Ray Beam", "Beam", "Play on the other screens at home.", "Pending"),
    Channels("Ray Channels", "Channels", "Live channels and the programme guide.", "Live"),
}

// The same enum under the names other Kotlin callers give it.
typealias DrawerTab = ExperienceType
typealias AppMode = ExperienceType
