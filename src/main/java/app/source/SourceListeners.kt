package app.source

import androidx.media3.exoplayer.source.SequenceableLoader

/** Told when one of a period's loaders asks to go on loading. */
interface StateListener {
    fun attachLayout(arg: SequenceableLoader)
}

/** Throws the error that stopped the loading, if any. */
interface Watcher {
    fun checkError()
}
