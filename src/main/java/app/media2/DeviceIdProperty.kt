/*
 * Property reference for SeriesEpisode.id: get casts the receiver to SeriesEpisode and returns its
 * id, and the companion holds one shared instance.
 */
package app.media2

internal class DeviceIdProperty(
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : kotlin.jvm.internal.PropertyReference1Impl(owner, name, signature, flags) {
    override fun get(receiver: Any?): Any? = (receiver as SeriesEpisode).id

    companion object {
        @JvmField
        val idProperty = DeviceIdProperty(SeriesEpisode::class.java, "id", "getId()Ljava/lang/String;", 0)
    }
}
