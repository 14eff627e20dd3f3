package app.transport

/** A message body kept in a slot until it is sent (ReceiverFunction kinds 21 and 23). */
class Payload(@JvmField val bytes: ByteArray)
