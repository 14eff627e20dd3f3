// Stand-in for a Compose foundation text internal that R8 named f2.e_2 in the app and that the
// served foundation (1.7.6) does not hold: its one member that MergedProducer kind 7 calls.
package f2

open class e_2 {
    open fun L(): Any? = Unit
}
