package com.google.gson.internal

/**
 * The app's natural (ascending) order of comparable values, a class R8 moved into this library
 * package (PlaybackPanels.ascendingOrder; its readers only load it).
 */
@Suppress("ClassName")
class d_2 : Comparator<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun compare(a: Any?, b: Any?): Int = compareValues(a as Comparable<Any>?, b as Comparable<Any>?)
}
