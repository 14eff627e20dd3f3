package app.media2

import kotlin.jvm.internal.Ref

// Interval tree over intervals sorted by start; maxEnds holds the largest end of each subtree.
class IntervalIndex(intervals: ArrayList<SidecarInterval>, checkCancelled: () -> Unit) {
    val intervals: List<SidecarInterval> = intervals.sortedWith(compareBy { it.startUs })
    val maxEnds = LongArray(this.intervals.size)

    init {
        require(this.intervals.size <= 20000)
        build(checkCancelled, this, 0, this.intervals.size)
    }

    companion object {
        @JvmStatic
        fun build(checkCancelled: () -> Unit, index: IntervalIndex, from: Int, to: Int): Long {
            if (from >= to) return Long.MIN_VALUE
            checkCancelled()
            val mid = (to - from) / 2 + from
            val interval = index.intervals[mid]
            require(interval.startUs >= 0L && interval.endUs > interval.startUs)
            val max = maxOf(interval.endUs, maxOf(build(checkCancelled, index, from, mid), build(checkCancelled, index, mid + 1, to)))
            index.maxEnds[mid] = max
            return max
        }

        @JvmStatic
        fun collect(visits: Ref.IntRef, index: IntervalIndex, point: Long, out: MutableList<in SidecarInterval2>, from: Int, to: Int) {
            if (from < to) {
                val mid = (to - from) / 2 + from
                visits.element++
                val maxEnds = index.maxEnds
                val intervals = index.intervals
                if (maxEnds[mid] > point && intervals[from].startUs <= point) {
                    collect(visits, index, point, out, from, mid)
                    val interval = intervals[mid]
                    if (interval.startUs <= point && point < interval.endUs) {
                        out.add(interval.value)
                    }
                    if (interval.startUs <= point) {
                        collect(visits, index, point, out, mid + 1, to)
                    }
                }
            }
        }
    }
}
