package app.sync

import androidx.media3.exoplayer.source.SequenceableLoader

/** The composite of a period's loaders ([group]) with the loaders it was made of. */
class LoaderChain(group: SequenceableLoader, @JvmField val loaders: List<SequenceableLoader>) : SequenceableLoader by group
