package r

// Reading: told only by SwitchDelegate's LiveData observer: the target it hands each changed value to.
interface t_2 {
    fun h(value: Any?)
}
