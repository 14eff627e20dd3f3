package app.dispatch

/** The attributes of one Sentry log line (RayTelemetry.logEvent): [value] holds the attribute map. */
class LogTemplate(var value: Any? = null)
