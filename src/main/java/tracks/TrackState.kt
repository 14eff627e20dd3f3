package tracks

// Reading: what SentryIntegrationHandler's Function kind reads: a state whose refresh() takes a new
// snapshot of its elements from its source, so the copy made after it is current.
class TrackState(private val source: () -> Collection<Any?>) {
    var snapshot: TrackSnapshot = TrackSnapshot(emptyList())
        private set

    fun refresh() {
        snapshot = TrackSnapshot(source().toList())
    }
}

class TrackSnapshot(val elements: Collection<Any?>)
