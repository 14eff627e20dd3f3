/*
 * Mutable playback position record: startUs seeds positionUs and expectedStartUs, selectedIndex,
 * passDurationUs and lastUpdateMs start at -1, and the queue starts empty.
 */
package app.media2

import app.inventory.Inventory

internal class PlaybackCursor(
    startUs: Long,
    val inventory: Inventory,
) {
    var startUs: Long = startUs

    var positionUs: Long = startUs

    var queue: List<Mp4EncodedSample> = emptyList()

    var selectedIndex: Int = -1

    var expectedStartUs: Long = startUs

    var intervalIndex: Int = 0

    var repeatCount: Int = 0

    var passDurationUs: Long = -1L

    var title: String? = null

    var lastUpdateMs: Long = -1L
}
