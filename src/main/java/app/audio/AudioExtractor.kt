package app.audio

/** The Studio queue's data (its store, made on first use) under the name SessionCache gives it. */
typealias AudioExtractor = app.media2.StudioQueueData
