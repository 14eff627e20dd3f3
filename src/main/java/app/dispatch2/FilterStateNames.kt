package app.dispatch2

import app.media2.ActivationContext2
import app.media2.ExternalMediaUtils
import app.media2.RayChannel

// The names FilterState gives the app's classes, where the app holds them under others.

/** The account's id and shown name as Sentry's user gets them: its installation and e-mail. */
val ActivationContext2.id: String? get() = installationId
val ActivationContext2.displayName: String? get() = email

/** An e-mail address as Sentry's user may carry it: trimmed, and only when it is one address. */
val ExternalMediaUtils.pattern: Regex get() = Regex("[^@\\s]+@[^@\\s]+")

fun ExternalMediaUtils.clean(value: String?): String? = value?.trim()?.takeIf { pattern.matches(it) }

/** A channel's group in the lists (its genre), its key (the cache key) and its note (the plot). */
val RayChannel.category: String get() = genre
val RayChannel.key: String get() = cacheKey
val RayChannel.note: String? get() = plot
