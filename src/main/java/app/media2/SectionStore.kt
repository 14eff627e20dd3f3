package app.media2

class SectionStore {
    /**
     * Linked maps keep entries in insertion order.
     */
    private val pairValues = linkedMapOf<Pair<String, String?>, String?>()
    private val tripleValues = linkedMapOf<SourceLocation, String>()
    fun getPairValue(section: String, key: String?) = pairValues[Pair(section, key)]
    fun putTripleValue(section: String, sourceId: String?, group: String?, value: String?) {
        // A null value is ignored, keeping any earlier entry for that location; a stored one also
        // becomes the section's last group for that source.
        value?.let {
            tripleValues[SourceLocation(section, sourceId, group)] = value
            pairValues[Pair(section, sourceId)] = group
        }
    }

    fun getTripleValue(section: String, sourceId: String?, group: String?) =
        tripleValues[SourceLocation(section, sourceId, group)]
}
