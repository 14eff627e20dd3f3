package io.sentry.android.core.internal.util

import java.util.concurrent.TimeUnit

/** TypedHolder kind 18's value: a clock, a count and a time window; no file holds more of it. */
class f_2(
    @JvmField val clock: () -> Long,
    @JvmField val count: Int,
    @JvmField val window: Long,
    @JvmField val unit: TimeUnit,
)
