package app.pool

/** A pool of at most [capacity] objects; only its size is given in any file. */
class ObjectPool(@JvmField val capacity: Int)
