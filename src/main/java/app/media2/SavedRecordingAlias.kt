package app.media2

/** The name the recordings list uses for RaySavedRecording (SavedRecording.kt). */
typealias SavedRecording = RaySavedRecording
