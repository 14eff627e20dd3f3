package app.media2

// Forwards lifecycle callbacks to the wrapped observer using a fixed owner.
class LifecycleForwarder(
    private val observer: n7.a0_2,
    private val owner: ScreenLifecycleOwner,
) : n7.a0_2 {
    override fun n(source: n7.b0_2) {
        observer.n(owner)
    }

    override fun t(source: n7.f1_2) {
        observer.t(owner)
    }
}
