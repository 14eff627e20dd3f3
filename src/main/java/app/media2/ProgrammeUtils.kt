/*
 * Merges a programme list by matchKey. It skips entries that end at or before their start, keeps
 * one entry per key with whitespace runs in its title collapsed, and returns them sorted by start,
 * end and key. cast is called at each of these steps.
 */
package app.media2

object ProgrammeUtils {
    fun titleOf(programme: ProgrammeEntry): String =
        programme.matchKey

    fun mergeDuplicates(source: List<ProgrammeEntry>, cast: () -> Unit): List<ProgrammeEntry> {
        val grouped = linkedMapOf<String, ProgrammeEntry>()
        // 只看前 768 条，最多保留 192 个不同的节目
        source.take(768).forEach programme@{ entry ->
            cast()
            if (entry.end <= entry.start) return@programme
            val cleaned = entry.copy(title = entry.title.trim().replace(whitespaceRegex, " "))
            val title = titleOf(cleaned)
            val existing = grouped[title]
            if (existing == null) {
                // Once 192 keys are held, entries with new keys are dropped, but later duplicates
                // of kept keys still merge.
                if (grouped.size < 192) grouped[title] = cleaned
            } else {
                // Start, end and title stay from the first entry, the longer description wins, and
                // a blank category is filled from the duplicate.
                grouped[title] = existing.copy(
                    description = maxOf(existing.description, cleaned.description, compareBy { it.length }),
                    category = existing.category.ifBlank { cleaned.category }
                )
            }
        }
        val order = compareBy<ProgrammeEntry>(
            { it.start },
            { it.end },
            { titleOf(it) }
        )
        val sorted = grouped.values.sortedWith { left, right ->
            cast()
            order.compare(left, right)
        }
        sorted.forEach { entry ->
            cast()
            titleOf(entry)
        }
        return sorted
    }

    val whitespaceRegex = Regex("\\s+")
}
