// Stand-in for the handler TransitionCoroutine kind 1 hands to its range read (R8 merged it under
// a3.h_2 with others; no file of the first commit holds it). Nothing in the app makes that kind.
package a3

class h_2(@JvmField val kind: Int)
