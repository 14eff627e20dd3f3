package app.audio

import audio.AudioEventDispatcher

/** The audio renderer as TypedHolder's sink-error kind reads it: the dispatcher its events go through. */
class AudioRenderer(@JvmField val eventDispatcher: AudioEventDispatcher)
