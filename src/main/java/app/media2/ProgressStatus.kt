package app.media2

/** Where a cloud subtitle job stands, as the remote job rows show it. */
enum class ProgressStatus {
    Queued,
    Processing,
    Complete,
    Failed,
    Cancelled,
}
