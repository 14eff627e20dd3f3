package app.media2

// Members that the R8-merged lambdas of part shared-3 call and no file holds, written from their
// calls.

/** A SectionStore key: one section's value for a source and group. */
data class SourceLocation(val section: String, val sourceId: String?, val group: String?)
