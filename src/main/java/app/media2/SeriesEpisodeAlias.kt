package app.media2

/** The files name the series episode by its short name. */
internal typealias SeriesEpisode = RaySeriesEpisode
