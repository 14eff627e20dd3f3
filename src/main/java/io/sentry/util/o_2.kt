package io.sentry.util

import com.google.common.base.Predicate

/**
 * R8's merged predicate class (the kind selects the test). Kind 16 is the filter
 * SentryIntegrationHandler's Function kind applies to a TrackState's elements.
 */
class o_2(val kind: Int) : Predicate<Any?> {
    // Reading (weak: the call tells only that it filters the snapshot before a frozen copy): kind 16
    // keeps the elements that are there (non-null), as the copy may not hold nulls.
    override fun apply(input: Any?): Boolean = input != null
}
