/*
 * Holds a reusable property reference to a series episode's nullable id.
 */
package app.media2

import kotlin.reflect.KProperty1

internal object IdPropertyReference {
    val ID: KProperty1<SeriesEpisode, String?> = SeriesEpisode::id
}
