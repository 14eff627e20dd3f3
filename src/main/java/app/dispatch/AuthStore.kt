package app.dispatch

/** The portal a Stalker section import signs in to again when its session is gone (FeedSyncJob). */
typealias AuthStore = app.media2.StalkerRequest
