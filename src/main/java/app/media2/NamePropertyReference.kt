/*
 * Exposes RayChannel's name as a shared single-receiver property reference; get casts its receiver
 * to RayChannel.
 */
package app.media2

import kotlin.jvm.internal.PropertyReference1Impl

/** Shared property reference to [RayChannel.name]. */
internal object NamePropertyReference : PropertyReference1Impl(
    RayChannel::class.java,
    "name",
    "getName()Ljava/lang/String;",
    0,
) {
    override fun get(receiver: Any?): Any? = (receiver as RayChannel).name
}
