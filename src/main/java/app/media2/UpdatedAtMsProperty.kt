package app.media2

import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Property reference to SourceRecord.updatedAtMs, whose getter returns a long.
 */
object UpdatedAtMsProperty : PropertyReference1Impl(
    SourceRecord::class.java,
    "updatedAtMs",
    "getUpdatedAtMs()J",
    0,
) {
    override fun get(`receiver`: Any?): Any? = (`receiver` as SourceRecord).updatedAtMs
}
