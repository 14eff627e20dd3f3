package app.media2

object UpdatedAtProperty : kotlin.jvm.internal.PropertyReference1Impl(
    app.media2.RayChannelSource::class.java, "updatedAtMs", "getUpdatedAtMs()J", 0
) {
    /**
     * A receiver that is not a RayChannelSource throws ClassCastException.
     */
    override fun get(receiver: Any?): Any? = (receiver as app.media2.RayChannelSource).updatedAtMs
}
