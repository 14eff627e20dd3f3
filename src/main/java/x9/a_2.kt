package x9

/**
 * An R8-renamed class that no library here holds: a watcher whose [h] says whether its owner is
 * started (LifecycleObserverAdapter's kinds above 3 set it on ON_START and clear it on ON_STOP).
 * Nothing in the app makes one.
 */
class a_2 {
    @JvmField var h: Boolean = false
}
