package j9

/**
 * An R8-renamed class of a navigation library newer than the build's (2.8.5): a back-stack entry
 * with its lifecycle holder [b0] (LifecycleObserverAdapter kind 2). Nothing in the app makes one.
 */
class i_2(@JvmField val b0: m9.c_2)
