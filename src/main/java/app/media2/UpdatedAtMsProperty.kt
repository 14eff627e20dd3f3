package app.media2

import kotlin.jvm.internal.PropertyReference1Impl

/**
 * Property reference to RayChannelSource.updatedAtMs, whose getter returns a long.
 */
object UpdatedAtMsProperty : PropertyReference1Impl(
    RayChannelSource::class.java,
    "updatedAtMs",
    "getUpdatedAtMs()J",
    0,
) {
    override fun get(`receiver`: Any?): Any? = (`receiver` as RayChannelSource).updatedAtMs
}
