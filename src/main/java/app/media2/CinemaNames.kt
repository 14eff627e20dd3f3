package app.media2

/** The directory's language, under the name the language rows and catalogue use. */
typealias CinemaLanguage = RayCinemaLanguage

/** MediaItem.kt's media item under the name it was declared with, as the subtitle actions call it. */
typealias RayCinemaMediaItem = MediaItem

/** The kind of backend request an HTTP response answers. */
typealias DownloadState = RequestType

/** A segment's or key's location in an HLS playlist. */
typealias RayHlsResource = Resource

/** The live subtitles' state (SubtitleState.kt prints itself under this name), as the cinema actions call it. */
typealias RayLiveSubtitleState = SubtitleState

/** The video's sidecar subtitle tracks and their selection, as the cinema player's Off action calls them. */
typealias RayDashSidecars = TrackSwitcher

/** The Cinema watch history (its preferences are "ray.cinema.watch_history"), as WatchItemCallback names it. */
typealias RayCinemaWatchHistory = WatchHistoryStore
