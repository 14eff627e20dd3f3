package state

import logging.EventHandler

/** A report slot's state: the handler bound to it and the handle naming it. */
class StateHolder(@JvmField val handle: Any?) {
    @JvmField var handler: EventHandler? = null
}
