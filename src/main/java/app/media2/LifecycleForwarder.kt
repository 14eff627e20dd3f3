package app.media2

import androidx.media3.exoplayer.source.MediaPeriod

// Forwards lifecycle callbacks to the wrapped observer using a fixed owner.
class LifecycleForwarder(
    private val observer: MediaPeriod.Callback,
    private val owner: MediaPeriod,
) : MediaPeriod.Callback {
    override fun onPrepared(source: MediaPeriod) {
        observer.onPrepared(owner)
    }

    override fun onContinueLoadingRequested(source: MediaPeriod) {
        observer.onContinueLoadingRequested(owner)
    }
}
