package io.sentry.protocol

/** A newer Sentry's feature flags of an event (8.12.0 has none); no file reads a member of it. */
class j
