package tasks

/** A holder of one value that DispatchTask kinds 1 and 16 read (the library hands it in). */
interface TaskHolder {
    val payload: Any?
}
