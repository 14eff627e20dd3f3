package io.sentry.transport

/** The value TypedHolder kind 25 starts with; no file holds more of it. */
class p_2
