package app.media2

/** Receives the diagnostic snapshot restored from the previous run's exit context, or null. */
fun interface ExitContextRecorder {
    fun record(restored: UiDiagnosticSnapshot?)
}

// The same snapshot and route set under the names other callers give them.
typealias PendingDiagnosticSnapshot = UiDiagnosticSnapshot
typealias ScreenRegistry = ScreenRoutes
