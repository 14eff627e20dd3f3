package app.media2

import kotlin.jvm.internal.Ref

// Interval tree over intervals sorted by start; maxEnds holds the largest end of each subtree.
class IntervalIndex(intervals: ArrayList<TimedInterval>, checkCancelled: () -> Unit) {
    val intervals: List<TimedInterval> = intervals.sortedWith(compareBy { it.start })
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
            require(interval.start >= 0L && interval.end > interval.start)
            val max = maxOf(interval.end, maxOf(build(checkCancelled, index, from, mid), build(checkCancelled, index, mid + 1, to)))
            index.maxEnds[mid] = max
            return max
        }

        @JvmStatic
        fun collect(visits: Ref.IntRef, index: IntervalIndex, point: Long, out: ArrayList<Any?>, from: Int, to: Int) {
            if (from < to) {
                val mid = (to - from) / 2 + from
                visits.element++
                val maxEnds = index.maxEnds
                val intervals = index.intervals
                if (maxEnds[mid] > point && intervals[from].start <= point) {
                    collect(visits, index, point, out, from, mid)
                    val interval = intervals[mid]
                    if (interval.start <= point && point < interval.end) {
                        out.add(interval.value)
                    }
                    if (interval.start <= point) {
                        collect(visits, index, point, out, mid + 1, to)
                    }
                }
            }
        }
    }
}
