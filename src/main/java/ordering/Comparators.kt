package ordering

import app.media2.Orderings

/** Kind 8: channels by name, then id. */
class Comparators(kind: Int) : Comparator<Any?> by Orderings(kind)
