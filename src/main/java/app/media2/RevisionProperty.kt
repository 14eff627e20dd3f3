/*
 * Exposes RayChannelSource::revision as a shared property reference.
 */
package app.media2

import kotlin.reflect.KProperty1

class RevisionProperty {

    companion object {

        val REVISION: KProperty1<RayChannelSource, Int> = RayChannelSource::revision
    }
}
