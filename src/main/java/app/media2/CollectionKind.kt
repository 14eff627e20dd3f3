package app.media2

/** The kind TsStreamUtils.findTrackByName returns; an unknown name falls back to Preview. */
enum class CollectionKind { Preview }
