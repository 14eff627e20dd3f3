package app.media2

/** The name AppUtils.createFinalizedSource gives the HLS source that honours #EXT-X-RAY-START-MS. */
typealias HlsStartOffsetSource = FinalizedSource
