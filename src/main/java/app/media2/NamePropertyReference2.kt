/*
 * Holds a reflective reference to RayChannel's name property in a companion object.
 */
package app.media2

import kotlin.reflect.KProperty1

class NamePropertyReference2 {
    companion object {
        val NAME_PROPERTY: KProperty1<RayChannel, String> = RayChannel::name
    }
}
