package app.popup

import app.channel.ChannelFactory

/** Hands out the factory for an index. */
interface ChannelFactoryHolder {
    fun get(i: Int): ChannelFactory
}
