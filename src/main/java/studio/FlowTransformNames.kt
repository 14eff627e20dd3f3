package studio

import app.media2.StudioJob
import kotlin.coroutines.Continuation

// The names FlowTransform's kinds 0 and 4 use that no other file holds, written from their calls.

/**
 * A Studio queue row as kind 0 checks its media: the built StudioJob (its batch id, its index in
 * the batch, the chosen video's content URI).
 */
typealias StudioMediaItem = StudioJob

/** The row's video, as a content URI string (the chosen MediaItem's). */
val StudioMediaItem.uri: String get() = media.uri

/** The row's place in its batch. */
val StudioMediaItem.itemIndex: Int get() = index

/**
 * What kind 4 loads its text from: the lambda's argument handed to [load], whose value the lambda
 * returns. Reading: no file makes kind 4, so only this call tells of it.
 */
fun interface TextSource {
    /** The suspending load in its compiled form: the value, or COROUTINE_SUSPENDED and later the value through [continuation]. */
    fun load(text: String, continuation: Continuation<Any?>): Any?
}
