package a0

// Reading: told only by SwitchDelegate's a0.i_2(8): a value holding one int.
class i_2(@JvmField val value: Int)
