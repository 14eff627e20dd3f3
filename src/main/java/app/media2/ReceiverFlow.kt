package app.media2

import kotlinx.coroutines.channels.ReceiveChannel

/**
 * The values a channel hands on, one [receive] at a time; DelegatingContinuation is receive's frame
 * (the flow kept across the wait). Reading: from the names and that frame alone; no caller or body
 * is in any file.
 */
class ReceiverFlow(private val channel: ReceiveChannel<Any?>) {
    /** The channel's next value, waiting for one. */
    suspend fun receive(): Any? = channel.receive()
}
