package app.media2

/** Method reference */
private object CurrentTimeMillisRef : () -> Long by System::currentTimeMillis {
    /** The object under the name MeasureThrottle reads it by. */
    @JvmField
    val instance = this
}
