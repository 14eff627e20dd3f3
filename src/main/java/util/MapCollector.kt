package util

/** The live subtitle pipeline's event log, sized for its last [capacity] events. */
class MapCollector(val capacity: Int)
