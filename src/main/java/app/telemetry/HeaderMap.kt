package app.telemetry

/** The attributes of a report, in the order they were put (LiveTimelineChangedException's getAttributes). */
class HeaderMap : LinkedHashMap<String, Any?>() {
    fun build(): HeaderMap = this
}
